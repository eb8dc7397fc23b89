/*
 * Shows one consultant's details, fetched by the id from the launching intent, and lets the user
 * call that consultant. initData binds the views and sends the query; the reply fills in the
 * picture, name, company, phone and an HTML description, and stores the phone in telephone, which
 * the call button reads. A progress dialog shows from the start of the request until it finishes
 * or fails.
 */
package com.garnorio.a2b24c4.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.asynchttp.JsonHttpResponseHandler;
import com.android.asynchttp.RequestParams;
import com.android.http.HttpUtil;
import com.garnorio.DataApplication;
import com.garnorio.a2b24c4.BaseActivity;
import com.garnorio.a2b24c4.R;

import org.json.JSONObject;

/**
 * 顾问详情
 */
public class ModelFifteenDetailActivity extends BaseActivity implements View.OnClickListener {
    //图片
    ImageView image;
    //联系人名称
    TextView contactname;
    //公司名称
    TextView companyname;
    //电话布局
    TextView tv_telephone;
    //电话号码
    String telephone;
    //关于我们
    TextView aboutWe;
    //拨打按钮
    Button call;

    //点击详情页所需要的顾问自身的id
    String objectId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.consultant_detail);

        initData();
    }
    public void initData(){
        // Intent extra "id" is sent to the server as objectId.
        objectId = getIntent().getStringExtra("id");

        ImageView ivBack = (ImageView) findViewById(R.id.back_btn);
        ivBack.setVisibility(View.VISIBLE);
        TextView head_title = (TextView) findViewById(R.id.head_title);
        head_title.setText("详情");

        image = (ImageView) findViewById(R.id.image);
        contactname = (TextView) findViewById(R.id.contactname);
        companyname = (TextView) findViewById(R.id.companyname);
        tv_telephone = (TextView) findViewById(R.id.tv_telephone);
        aboutWe = (TextView) findViewById(R.id.aboutWe);
        call = (Button) findViewById(R.id.call);
        call.setOnClickListener(this);

        queryContactInfo();


    }
    //查询顾问详细信息的方法。method=queryContactInfo&projectId=&objectId=
    private void queryContactInfo(){
        RequestParams params = new RequestParams();
        params.put("method","queryContactInfo");
        params.put("projectId",getStr(R.string.project_id));
        params.put("objectId", objectId);

        HttpUtil.get(DataApplication.getApp().getDataHttp(), params, new JsonHttpResponseHandler() {
            @Override
            public void onStart(String url) {
                System.out.println("===="+url);
                showProgressDialog();
            }

            @Override
            public void onSuccess(JSONObject response) {
                try{
                    JSONObject json = response.getJSONObject("data");
                    // The picture URL is the image host followed by the path in the reply, shown
                    // through the imageLoader inherited from the base activity.
                    imageLoader.displayImage(
                            DataApplication.getApp().getImageHttp()+ json.optString("image"),
                            image);
                    // optString returns an empty string for a missing key, so telephone becomes ""
                    // rather than null, and the call button then does nothing.
                    telephone = json.optString("mobile");
                    tv_telephone.setText(telephone);

                    contactname.setText(json.optString("name"));
                    companyname.setText(json.optString("companyname"));
                    // The description arrives as HTML and is rendered as styled text.
                    aboutWe.setText(Html.fromHtml(json.optString("description")));
                }catch(Exception e){
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Throwable error) {
                removeProgressDialog();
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
            case R.id.call://拨打电话按钮
                // telephone is null before the reply arrives and empty if none was sent; in both
                // cases no call is made.
                if(telephone != null && !"".equals(telephone)){
                    // ACTION_CALL dials at once without a dialer screen and needs the CALL_PHONE
                    // permission.
                    Intent callit = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + telephone));
                    startActivity(callit);
                }

                break;
        }
    }
    @Override
    public void doBack(View v){
        finish();
    }
}
