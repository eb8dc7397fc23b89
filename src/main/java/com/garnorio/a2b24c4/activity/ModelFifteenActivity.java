/*
 * Lists consultants page by page from the data server, with a search box, pull-to-refresh at the
 * top, and loading of the next page when the list rests at the bottom. queryProContactList sends
 * the page number, page size and current search text, and appends each returned contact as a map
 * to list, which backs the SimpleAdapter; sum holds the server's total. A new search or a refresh
 * empties list, resets page to 1 and increments cleared. Each request remembers the cleared value
 * it was sent with, so replies sent before a clear are dropped. Tapping a row opens a popup
 * offering to call that contact's mobile number.
 */
package com.garnorio.a2b24c4.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.android.asynchttp.JsonHttpResponseHandler;
import com.android.asynchttp.RequestParams;
import com.android.http.HttpUtil;
import com.garnorio.DataApplication;
import com.garnorio.a2b24c4.BaseActivity;
import com.garnorio.a2b24c4.R;
import com.garnorio.util.ImageFileUtil;
import com.garnorio.util.LoadImage;
import com.garnorio.view.CircleImageView;
import com.garnorio.view.PullListView;
import com.garnorio.view.SelectPicPopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 顾问列表
 */
public class ModelFifteenActivity extends BaseActivity implements View.OnClickListener {

    //搜索文本框
    private EditText searchInfo;
    //清除按钮
    private ImageView ivClear;
    //顾问数据
    private List<Map<String, Object>> list = null;

    //每一项的布局与组件对应
    private SimpleAdapter adapter;
    //显示的项目数量
    private int pageSize = 10;
    //总的项目数量
    private int sum;
    //当前页面,默认为1
    private int page = 1;
    //列表被清空（新搜索、刷新）的次数，清空前发出的请求的结果不再加入列表
    private int cleared;

    //listView 控件初始化
    private PullListView pullListView;
    //加载布局
    private View footer;
    // 搜索关键字
    String search = "";

    //标题
    String title = "";
    String introduction;

    //listView中的item的位置
    private int position;

    //拨打电话窗口
    private SelectPicPopupWindow menuWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.consultant);

        initData();
        initView();
    }
    private void initData() {
        title = getIntent().getStringExtra("title");
        list = new ArrayList<Map<String, Object>>();
    }

    public void initView(){
        ImageView ivBack = (ImageView) findViewById(R.id.back_btn);
        ivBack.setVisibility(View.VISIBLE);
        TextView head_title = (TextView) findViewById(R.id.head_title);
        head_title.setText(title);

        ivClear = (ImageView) findViewById(R.id.iv_clear);
        searchInfo = (EditText) findViewById(R.id.search_et);
        pullListView = (PullListView) findViewById(R.id.listview);

        //初始化listView的脚部距
        footer = this.getLayoutInflater().inflate(R.layout.load,null);
        pullListView.addFooterView(footer);

        // Map keys are bound in order to the icon, name, company and phone views of each row.
        adapter = new SimpleAdapter(this,list,R.layout.consultant_item,new String[]{
                "consultant_icon",
                "contactname",
                "companyname",
                "mobile",},new int[]{
                R.id.consultant_icon,
                R.id.consultant_name,
                R.id.company_name,
                R.id.consultant_phone}
        ){
            @Override
            @SuppressLint("CutPasteId")
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                //双数行背景
                if (position % 2 == 0) {
                    view.setBackgroundResource(R.drawable.list_single_selector);
                }
                //单数行背景
                else {
                    view.setBackgroundResource(R.drawable.list_double_selector);
                }

                CircleImageView iv = (CircleImageView) view.findViewById(R.id.consultant_icon);
                LoadImage loadImage = new LoadImage(ModelFifteenActivity.this, "lion/images");
                // The icon is loaded apart from the adapter's own binding: the stored image path
                // and the image host go to ImageFileUtil.setImage with a size of 100 by 100, using
                // a LoadImage with folder "lion/images".
                ImageFileUtil.setImage(iv, list.get(position).get("consultant_icon").toString(),loadImage,DataApplication.getApp().getImageHttp(),100,100);

                return view;
            }
        };
        pullListView.setAdapter(adapter);
        pullListView.setOnScrollListener(new ListOnScrollListener());
        pullListView.setOnItemClickListener(new ListOnItemClickListener());
        ivClear.setOnClickListener(click);
        searchInfo.addTextChangedListener(new TextChangedListener());

        // The first page is requested at start with an empty search string.
        queryProContactList(page,pageSize);

    }

    //下拉刷新
    private class TopOnRefreshListener implements PullListView.OnRefreshListener {
        @Override
        public void onRefresh() {
            // The refresh waits about one second on a background thread, then on the UI thread
            // ends the pull animation and reloads from page 1.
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
                    adapter.notifyDataSetChanged();
                    //刷新完毕
                    pullListView.onRefreshComplete();
                    //重新加载第一页数据
                    page = 1;// 必须清除为1
                    list.clear();//清空的时候在数组清空就可以了
                    // Bumping cleared makes any reply still in flight be discarded instead of
                    // appended to the emptied list.
                    cleared++;

                    queryProContactList(page,pageSize);


                    adapter.notifyDataSetChanged();// 通知listView更新数据

                }
            }.execute();
        }
    }

    /**
     * Uses the position saved by the last item click; a call is only started when that contact's
     * mobile is non-empty.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        public void onClick(View v) {
            menuWindow.dismiss();
            switch (v.getId()) {
                case R.id.btn_call:
                    //拨打电话
                    if(!"".equals(list.get(position).get("mobile").toString())){
                        Intent callit = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + list.get(position).get("mobile").toString()));
                        startActivity(callit);
                    }
                    break;

                default:
                    break;
            }
        }
    };
    //项目 点击事件
    private class ListOnItemClickListener implements AdapterView.OnItemClickListener{
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int rowPosition, long id) {
            int headerCount = pullListView.getHeaderViewsCount();
            // Header rows shift positions: with one header, rowPosition 3 maps to list index 2; an
            // index at or past the list size is the footer.
            position = rowPosition - headerCount;
            if (position >= list.size()) return;//点的是加载中的脚部
            menuWindow = new SelectPicPopupWindow(ModelFifteenActivity.this, itemsOnClick, "拨打：" + list.get(position).get("mobile").toString());
            // 显示窗口
            menuWindow.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
        }
    }

    /** listview的滚动事件 */
    private class ListOnScrollListener implements AbsListView.OnScrollListener{
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // The refresh listener is replaced on every scroll callback, enabling pull-to-refresh
            // only while the first item is visible.
            if (firstVisibleItem == 0) {
                // 当listView拖到顶部的时候，执行刷新操作
                pullListView.setOnRefreshListener(new TopOnRefreshListener(), true);
            } else {
                // 否则不允许刷新
                pullListView.setOnRefreshListener(new TopOnRefreshListener(), false);
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                // 当不滚动时
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    // 判断滚动到底部
                    //当前页已到且还有下一页时才加载，加载中或已全部加载时不再翻页
                    if (pullListView.getLastVisiblePosition() == (pullListView.getCount() - 1)
                            && list.size() == page * pageSize && list.size() < sum) {
                        //完成上拉时的数据加载
                        queryProContactList(++page, pageSize);

                        adapter.notifyDataSetChanged();
                    }
                    //完成总数达到上限后移除footview
                    if(list.size() == sum){
                        //移除foot
                        pullListView.removeFooterView(footer);
                    }
                    break;
            }
        }
    }
    private View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_clear:
                    // Clearing the text fires afterTextChanged, which starts a fresh search with
                    // empty text.
                    searchInfo.getText().clear();
                    break;
            }
        }
    };

    //搜索文本输入框TextChangedListener
    class TextChangedListener implements TextWatcher {
        @Override
        public void afterTextChanged(Editable s) {
            //文本内容被更改后调用
            list.clear();
            cleared++;
            page = 1;
            if (list.size() <= pageSize) {
                //添加foot（先移除，免得加两次）
                pullListView.removeFooterView(footer);
                pullListView.addFooterView(footer);

            }
            search = searchInfo.getText().toString();
            queryProContactList(page,pageSize);
            adapter.notifyDataSetChanged();

        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            //输入前被调用，在内容被输入前被回调，并未更改前的内容作为参数传入

        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            //输入完成后被调用，并将更改好的最新内容作为参数传入
        }
    }

    //查询列表信息的方法。结构:method=queryProContactList&projectId=&platformId=&page=&pageSize=&queryStr=
    public void queryProContactList(int page,int pageSize){
        RequestParams params = new RequestParams();
        params.put("method","queryProContactList");
        params.put("projectId",getStr(R.string.project_id));
        params.put("platformId", getStr(R.string.platform_id));
        params.put("page",""+page);
        params.put("pageSize",""+pageSize);
        params.put("queryStr",search);
        // Snapshot of cleared when the request is sent, compared against it when the reply comes
        // back.
        final int clearedAtSend = cleared;

        HttpUtil.get(DataApplication.getApp().getDataHttp(), params, new JsonHttpResponseHandler() {
            @Override
            public void onStart(String url) {
                System.out.println("==="+url);
            }

            @Override
            public void onSuccess(JSONObject response) {
                // 请求的数据对象
                if (clearedAtSend != cleared) return;//发出后列表已清空，丢弃旧结果
                try{
                    // A missing or non-numeric amount throws before any row is added, and the
                    // catch shows the exception message as a toast; a bad row later in the array
                    // leaves earlier rows added.
                    sum = Integer.parseInt(response.getString("amount"));
                    JSONArray rootJson = response.getJSONArray("data");
                    // With sum at or below pageSize there is only one page, so no loading footer
                    // is needed.
                    if (sum <= pageSize) {//如果总数小于等于10条，移除footview
                        pullListView.removeFooterView(footer);
                    }
                    Map<String, Object> map;

                    for (int i = 0; i < rootJson.length(); i++) {
                        map = new HashMap<String, Object>();
                        map.put("id",rootJson.getJSONObject(i).getString("id"));
                        map.put("consultant_icon", rootJson.getJSONObject(i).getString("image"));
                        map.put("contactname", rootJson.getJSONObject(i).getString("contactname"));
                        map.put("mobile", rootJson.getJSONObject(i).getString("mobile"));
                        map.put("companyname", rootJson.getJSONObject(i).getString("companyname"));

                        list.add(map);
                    }
                    adapter.notifyDataSetChanged();
                }catch(Exception e){
                    adapter.notifyDataSetChanged();
                    toast(e.getMessage());
                }
            }

            @Override
            public void onFinish(String url) {
                // The footer is also removed whenever a request finishes or fails, so it is not
                // left showing after the reply.
                pullListView.removeFooterView(footer);
            }


            @Override
            public void onFailure(Throwable error) {
                pullListView.removeFooterView(footer);
            }
        });

    }

    @Override
    public void doBack(View v){
        finish();
    }

    @Override
    public void onClick(View v) {

    }
}
