/*
 * Shows a paged list of products filtered by the type id and city id from the intent, with the
 * title as the header text. initData must run before initView, because initView hands the list to
 * the adapter, shows the title and sends the first request. Each reply appends its products to the
 * shared list and then removes the loading footer. Scrolling to the bottom asks for the next page,
 * and pulling down clears the list and starts again at page 1.
 */
package com.garnorio.a2b24c4.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.asynchttp.RequestParams;
import com.garnorio.DataApplication;
import com.garnorio.a2b24c4.BaseActivity;
import com.garnorio.a2b24c4.R;
import com.garnorio.adapter.CompanyListAdapter;
import com.garnorio.util.AndroidCallBack;
import com.garnorio.util.AndroidUtil;
import com.garnorio.view.PullListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/** 
 * 商品列表
 */
public class ModelTenActivity extends BaseActivity {

	ArrayList<Map<String, Object>> list;
	PullListView pullListView;
	/**
	 * sum is the total the server reports under amount, and stays 0 until the first reply.
	 */
	int page=1,pageSize=10, sum;
	CompanyListAdapter listAdapter;
	String search="", typeId="", cityId="", title="";
	boolean isLastRow = false;
	// How many times a refresh cleared the list. Answers to requests sent before the latest
	// clear are dropped.
	int cleared = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product);
		initData();
		initView();
	}

	private void initView() {
		ImageView ivBack = (ImageView) findViewById(R.id.back_btn);
		ivBack.setVisibility(View.VISIBLE);
		ImageView imageButton = (ImageView) findViewById(R.id.image_button);
		imageButton.setVisibility(View.VISIBLE);
		TextView tvTitle = (TextView) findViewById(R.id.head_title);
		tvTitle.setText(title);
		pullListView = (PullListView) findViewById(R.id.listview);
		pullListView.setOnScrollListener(scrollListener);
		pullListView.setOnItemClickListener(listItemClickListener);
		footer = getLayoutInflater().inflate(R.layout.load, null);
		pullListView.addFooterView(footer);
		listAdapter = new CompanyListAdapter(ModelTenActivity.this, list);
		pullListView.setAdapter(listAdapter);
		getProductList();
	}
	
	private void initData() {
		this.list = new ArrayList<Map<String, Object>>();
		this.typeId = this.getIntent().getStringExtra("typeId");
		this.cityId = this.getIntent().getStringExtra("cityId");
		this.title = this.getIntent().getStringExtra("title");
	}
	
	public void doImageView(View view) {
		// Opens the query screen, passing false as type along with the current type id.
		Intent intent=new Intent(ModelTenActivity.this, QueryActivtity.class);
		intent.putExtra("type", false);
		intent.putExtra("typeId",typeId);
		startActivity(intent);
	}
	
	/**
	 * 获取更多添加数据到ListView集合
	 */
	private void getProductList() {
		// Sends the current page, page size, search text and both filters through the
		// application's data call.
		RequestParams params=new RequestParams();
		params.put("method", "queryProductList");
		params.put( "page", page+"");
		params.put("pageSize", pageSize+"");
		params.put("queryStr", search);
		params.put("typeId",typeId);
		params.put("cityId",cityId);
		final int clearedAtSend = cleared;
		DataApplication.getApp().getDataFun(this, params, new AndroidCallBack.HttpCallback() {

			@Override
			public void onError(String ex) {
				// A failed request shows a message and removes the footer.
				AndroidUtil.Message(ModelTenActivity.this, "数据加载失败");
				pullListView.removeFooterView(footer);
			}
			
			@Override
			public void onBack(String json) {
				if (clearedAtSend != cleared) {
					return;
				}
				try {
					JSONObject object=new JSONObject(json);
					sum=Integer.parseInt(object.getString("amount"));
					// data is read with optString and parsed again, so a missing data key gives an
					// empty string, a parse error and a message. A missing item key only leaves
					// that field empty.
					JSONArray rootJson = new JSONArray(object.optString("data"));
					for (int i = 0; i < rootJson.length(); i++) {
						Map<String, Object> map=new HashMap<String, Object>();
						map.put("id", rootJson.optJSONObject(i).optString("productId"));
						map.put("img", rootJson.getJSONObject(i).optString("logoimg"));
						map.put("aboutWe", rootJson.getJSONObject(i).optString("introduction"));
						map.put("name", rootJson.getJSONObject(i).optString("productname"));
						list.add(map);
					}
					listAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					AndroidUtil.Message(ModelTenActivity.this, e.getMessage());
				}finally{
					// The footer is removed after every response for the current list, whether it
					// succeeded or failed.
					// A refresh with sum above 0 adds it back.
					pullListView.removeFooterView(footer);
				}
			}
		});
	}

	private View footer;
	AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		/*
		 * 列出当前可见的条目
		 */
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// The refresh listener gets true only while the top item is the first visible one.
			if (firstVisibleItem == 0) {
				pullListView.setOnRefreshListener(new TopOnRefreshListener(),
						true);
			} else {
				pullListView.setOnRefreshListener(new TopOnRefreshListener(),
						false);
			}
		}

		/**
		 * 获取更多数据
		 */
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				// getCount() includes the footer, so this fires when the footer row comes into
				// view, once the current page has come and more rows remain.
				if (pullListView.getLastVisiblePosition() == pullListView.getCount() - 1
						&& list.size() == page * pageSize && list.size() < sum) {
					page++;
					getProductList();
				}
				if (list.size() == sum) {
					pullListView.removeFooterView(footer);
				}
			}
		}

	};

	AdapterView.OnItemClickListener listItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			try {
				// 减去头部View的数量
				int headerCount = pullListView.getHeaderViewsCount();

				Intent intent = new Intent(ModelTenActivity.this,
						ModelTenDetailActivity.class);

				// The row position minus the header count indexes list. A tap outside the rows
				// makes get throw, and the empty catch leaves the screen as it is.
				intent.putExtra("id", list.get(position - headerCount).get("id")
						.toString());
				intent.putExtra("typeId", "3");
				startActivity(intent);
			} catch (Exception e) {
			}

		}
	};

	private class TopOnRefreshListener implements PullListView.OnRefreshListener {

		@Override
		public void onRefresh() {
			new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					try {
						Thread.sleep(1000);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					// Resets the list and page, then adds the footer back only if the last reply
					// reported any products. A list already known to be empty therefore shows no
					// loading row.
					list.clear();
					cleared++;
					page = 1;
					pullListView.removeFooterView(footer);
					if (sum > 0) {
						pullListView.addFooterView(footer);
					}
					getProductList();
					listAdapter.notifyDataSetChanged();
					pullListView.onRefreshComplete();
				}
			}.execute();
		}
	}
}
