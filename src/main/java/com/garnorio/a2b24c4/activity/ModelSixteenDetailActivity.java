/*
 * Shows one job posting whose id comes in the intent extra id, fetched with a queryJobInfoList
 * request when the screen is created. A progress dialog is shown when the request starts and
 * removed when it finishes or fails. The success handler fills the text views and keeps the title
 * and phone for the share and call actions. Until the reply has come, both actions work with an
 * empty title and a null phone.
 */
package com.garnorio.a2b24c4.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.asynchttp.JsonHttpResponseHandler;
import com.android.asynchttp.RequestParams;
import com.android.http.HttpUtil;
import com.garnorio.a2b24c4.BaseActivity;
import com.garnorio.a2b24c4.R;
import com.garnorio.util.LocationInfo;
import com.garnorio.util.ThreeShareUtil;
import com.garnorio.util.UserSharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 职位详情
 */
public class ModelSixteenDetailActivity extends BaseActivity implements
		View.OnClickListener {
	TextView company_name, position, phone, education, work_time, remark;
	String id;
	ImageView layoutPhone;
	/**
	 * Job title kept for sharing, empty until the detail loads.
	 */
	String name = "";
	/**
	 * Number used by the call button, null until the detail loads.
	 */
	String tphone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recruitment_detail);
		initData();
	}

	public void initData() {

		id = getIntent().getStringExtra("id");

		ImageView ivBack = (ImageView) findViewById(R.id.back_btn);
		ivBack.setVisibility(View.VISIBLE);
		TextView head_title = (TextView) findViewById(R.id.head_title);
		head_title.setText("职位详情");

		layoutPhone = (ImageView) findViewById(R.id.layoutPhone);
		company_name = (TextView) findViewById(R.id.company_name);
		position = (TextView) findViewById(R.id.position);
		phone = (TextView) findViewById(R.id.phone);
		education = (TextView) findViewById(R.id.education);
		work_time = (TextView) findViewById(R.id.work_time);
		remark = (TextView) findViewById(R.id.remark);

		layoutPhone.setOnClickListener(this);
		queryJobInfoList();
	}

	/**
	 * 详情
	 */
	public void queryJobInfoList() {
		RequestParams params = new RequestParams();
		params.put("method", "queryJobInfoList");
		params.put("projectId", getStr(R.string.project_id));
		params.put("platformId", getStr(R.string.platform_id));
		params.put("jobinfoId", id);
		HttpUtil.get(getStr(R.string.data_server_url), params,
				new JsonHttpResponseHandler() {

					@Override
					public void onFailure(Throwable error) {
						removeProgressDialog();
					}

					@Override
					public void onSuccess(JSONObject jsonObject) {
						try {
							// data holds the job object as a string, which is parsed again here.
							// Views are set in order, so on a missing key the views set before it
							// keep their text, the rest stay blank, and the error text is toasted.
							JSONObject object = new JSONObject(jsonObject
									.getString("data"));
							company_name.setText(object.getString("companyname"));
							name = object.getString("title");
							position.setText(name);
							tphone = object.getString("phone");
							phone.setText(tphone);
							work_time
									.setText(object.getString("yearsOfworking"));
							// description is treated as HTML and shown with its markup rendered.
							remark.setText(Html.fromHtml(object.getString(
									"description")));
							education.setText(object.getString("education"));
						} catch (JSONException e) {
							toast(e.getMessage());
						}
					}

					@Override
					public void onStart(String url) {
						System.out.println("======" + url);
						showProgressDialog();
					}

					@Override
					public void onFinish(String url) {
						removeProgressDialog();
					}

				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layoutPhone:
			// ACTION_CALL dials directly without showing the dialer. It needs the CALL_PHONE
			// permission. Before the detail has come, there is no number to call.
			if (tphone != null) {
				Intent callit = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
						+ tphone));
				startActivity(callit);
			}
			break;

		default:
			break;
		}

	}

	public void doShare(View view) {
		// The shared text is the title, a comma, the app name and the url saved in the user
		// preferences. With no saved url the text ends right after the colon.
		String url = UserSharedPreferences.initConfig(this).getString("url",
				"");
		ThreeShareUtil.shareContent(this, name + ", " + "详情见"
				+ getStr(R.string.app_name) + "客户端：" + url, LocationInfo
				.getlatlng(this), null);
	}

	@Override
	public void doBack(View view) {
		finish();
	}
}
