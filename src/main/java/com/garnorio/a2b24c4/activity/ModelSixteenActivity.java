/*
 * Shows a searchable, paged list of job postings from the data server. On create it first asks for
 * the company types through the application's data call, and it requests page 1 of jobs only once
 * that answer parses. Each job page's rows are appended to one shared list that backs a
 * SimpleAdapter. Scrolling to the bottom asks for the next page, while typing in the search box or
 * pulling down to refresh clears the list and starts again from page 1. A tap on a row opens the
 * detail screen with that row's id.
 */
package com.garnorio.a2b24c4.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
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
import com.garnorio.util.AndroidCallBack;
import com.garnorio.util.AndroidUtil;
import com.garnorio.view.PullListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 人才招聘列表
 */
public class ModelSixteenActivity extends BaseActivity implements AbsListView.OnScrollListener {
    ImageView btn_search;
    EditText searchInfo;
    PullListView listView;
    SimpleAdapter adapter;
    /**
     * Rows shown by the adapter, one map per job with the five bound keys plus id. Search and
     * refresh clear it in place, so the adapter keeps the same list object throughout.
     */
    List<Map<String, Object>> list;
    boolean isLastRow = false;
    /**
     * Page numbers start at 1. The page goes up by one on a bottom-of-list scroll once its rows
     * have come and more remain, and goes back to 1 on a new search or a pull refresh.
     */
    int page = 1;
    int pageSize = 10;
    /**
     * How many times the list was cleared (new search, pull refresh). A response to a request sent
     * before the latest clear is dropped, so it can't mix old rows into the new list.
     */
    int cleared = 0;
    private PullListView pullListView;
    /**
     * Total row count the server reports under amount, which is what paging stops at. The types
     * response sets it first, and each job response then overwrites it.
     */
    int sum = 0;
    int count = 0;
    /**
     * Loading row below the list, kept while more pages may come and removed once no more rows are
     * expected or a request fails.
     */
    View footer;
    private List<Map<String, Object>> listTitle;
    String search = "";
    ImageView iv_clear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personnel_recruitment);
        initData();
    }

    /**
     * The footer is added before setAdapter, which older Android versions require for footer
     * views. The adapter maps its five keys to the item layout's five views in the same order, so
     * company_name fills R.id.company_name and so on. The method ends by starting the types
     * request, which in turn starts the first job request.
     */
    private void initData() {
        listTitle = new ArrayList<>();
        pullListView = (PullListView) this.findViewById(R.id.listview);

        String title = getIntent().getStringExtra("title");
        ImageView ivBack = (ImageView) findViewById(R.id.back_btn);
        ivBack.setVisibility(View.VISIBLE);
        TextView head_title = (TextView) findViewById(R.id.head_title);
        head_title.setText(title);

        iv_clear = (ImageView) findViewById(R.id.iv_clear);
        iv_clear.setOnClickListener(click);

        list = new ArrayList<Map<String, Object>>();
        listView = (PullListView) findViewById(R.id.listview);
        footer = getLayoutInflater().inflate(R.layout.load, null);
        listView.addFooterView(footer);
        searchInfo = (EditText) this.findViewById(R.id.search_et);
        searchInfo.addTextChangedListener(new TextChangedListener());

        adapter = new SimpleAdapter(this, list,
                R.layout.personnel_recruitment_item, new String[]{"company_name",
                "position", "phone", "education", "work_time"}, new int[]{
                R.id.company_name, R.id.position, R.id.phone,
                R.id.education, R.id.work_time});
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(new ListOnItemClickListener());
        // The request is asynchronous, so the list returned here is still empty; its entries are
        // added to this same object when the answer comes.
        listTitle = queryCompanyTypes();

    }

    /**
     * 招聘类型
     */
    private List<Map<String, Object>> queryCompanyTypes() {
        // Builds the type list as a first entry with an empty id and the title 不限, then one entry
        // per data item taking its id and name. A data array of three types gives four entries.
        RequestParams params = new RequestParams();
        params.put("method", "queryCompanyTypes");
        DataApplication.getApp().getDataFun(this, params,
                new AndroidCallBack.HttpCallback() {

                    @Override
                    public void onBack(String json) {
                        try {
                            JSONObject object = new JSONObject(json);
                            // A missing amount or data key, or a non-numeric amount, throws here
                            // and goes to the catch below.
                            sum = Integer.parseInt(object
                                    .getString("amount"));
                            JSONArray rootJson = new JSONArray(object.optString("data"));
                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put("id", "");
                            map.put("title", "不限");
                            listTitle.add(map);
                            for (int i = 0; i < rootJson.length(); i++) {
                                Map<String, Object> map1 = new HashMap<String, Object>();
                                map1.put("id", rootJson.optJSONObject(i).optString(
                                        "id"));
                                map1.put("title", rootJson.getJSONObject(i).optString(
                                        "name"));
                                listTitle.add(map1);
                            }
                            // The first job page is requested only after the types have loaded
                            // successfully. After an error or a parse failure, no jobs are
                            // fetched and the loading footer goes.
                            queryJobList(page, pageSize);
                        } catch (Exception e) {
                            AndroidUtil.Message(ModelSixteenActivity.this, e.getMessage());
                            pullListView.removeFooterView(footer);
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        AndroidUtil.Message(ModelSixteenActivity.this, "数据加载失败");
                        pullListView.removeFooterView(footer);
                    }

                });
        return listTitle;
    }

    /**
     * 人才招聘列表
     *
     * @param page
     * @param pageSize
     */
    private void queryJobList(int page, int pageSize) {

        // Sends one page request with the project and platform ids from resources, the page
        // numbers as strings and the current search text. The page and pageSize parameters only go
        // into the request, while the footer checks in the handler read the field pageSize.
        RequestParams params = new RequestParams();
        params.put("method", "queryJobList");
        params.put("projectId", getStr(R.string.project_id));
        params.put("platformId", getStr(R.string.platform_id));
        params.put("page", page + "");
        params.put("pageSize", pageSize + "");
        params.put("queryStr", search);
        final int clearedAtSend = cleared;

        HttpUtil.get(getStr(R.string.data_server_url), params,
                new JsonHttpResponseHandler() {

                    @Override
                    public void onStart(String url) {
                        System.out.println("===" + url);
                    }

                    @Override
                    public void onSuccess(JSONObject response) {
                        if (clearedAtSend != cleared) {
                            return;
                        }
                        try {
                            sum = Integer.parseInt(response.getString("amount"));
                            JSONArray rootJson = response.getJSONArray("data");
                            // If the total fits in one page, the footer goes at once. With amount
                            // 7 and a page size of 10 it is removed, while amount 25 keeps it for
                            // pages two and three.
                            if (sum <= ModelSixteenActivity.this.pageSize) {
                                listView.removeFooterView(footer);
                            }
                            // Every item needs all six keys, since getString throws on a missing
                            // one. The catch still refreshes the adapter, so rows parsed before
                            // the bad item stay shown.
                            for (int i = 0; i < rootJson.length(); i++) {
                                Map<String, Object> map = new HashMap<String, Object>();
                                map.put("company_name", rootJson.getJSONObject(i).getString("companyname"));
                                map.put("position", rootJson.getJSONObject(i).getString("title"));
                                map.put("phone", rootJson.getJSONObject(i).getString("phone"));
                                map.put("education", rootJson.getJSONObject(i).getString("education"));
                                map.put("work_time", rootJson.getJSONObject(i).getString("yearsOfworking"));
                                map.put("id", rootJson.getJSONObject(i).getString("id"));
                                list.add(map);
                            }
                            adapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            adapter.notifyDataSetChanged();
                            AndroidUtil.Message(ModelSixteenActivity.this, e.getMessage());
                        }
                    }

                    @Override
                    public void onFinish(String url) {
                        // This repeats the check in onSuccess. A dropped response leaves the new
                        // list's footer alone.
                        if (sum <= ModelSixteenActivity.this.pageSize && clearedAtSend == cleared) {
                            listView.removeFooterView(footer);
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        // A failed request shows no message and only removes the footer.
                        listView.removeFooterView(footer);
                    }
                });

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Runs on every scroll, passing true to a fresh refresh listener only while position 0 is
        // the first visible item, and false otherwise.
        if (firstVisibleItem == 0) {
            listView.setOnRefreshListener(new TopOnRefreshListener(), true);
        } else {
            listView.setOnRefreshListener(new TopOnRefreshListener(), false);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            // Example: with pageSize 10, page 2, 20 rows held and sum 35, stopping at the bottom
            // raises page to 3 and asks for rows 21 to 30. While that page is on its way, the size
            // no longer equals page times pageSize, so another stop sends no duplicate request.
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                // getCount() includes header and footer views, so this fires when the last row,
                // including the footer, is fully scrolled into view, once the current page has
                // come and more rows remain.
                if (listView.getLastVisiblePosition() == listView.getCount() - 1
                        && list.size() == page * pageSize && list.size() < sum) {
                    page++;
                    queryJobList(page, pageSize);
                }
                // This also covers a last partial page, so 25 rows of 25 removes the footer on the
                // next idle stop.
                if (list.size() == sum) {
                    listView.removeFooterView(footer);
                }
                break;
        }
    }

    /**
     * 搜索框输入监听器
     */
    class TextChangedListener implements TextWatcher {
        @Override
        public void afterTextChanged(Editable s) {
            // Runs after every edit, including the clear from the clear icon, so each keystroke
            // starts a fresh page-1 search.
            search = searchInfo.getText().toString();
            // The footer is removed first and re-added for the new result's loading row. This
            // avoids adding it twice.
            listView.removeFooterView(footer);
            list.clear();
            cleared++;
            page = 1;
            // Right after the clear the size is 0, so this adds the footer back.
            if (list.size() <= pageSize) {
                listView.addFooterView(footer);
            }
            queryJobList(page, pageSize);
        }

        @Override
        public void beforeTextChanged(CharSequence s,
                                      int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

    }

    /**
     * ListView的单击监听器
     */
    private class ListOnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // The header count is subtracted to turn the row position into an index into list. A
            // tap on the footer gives an index past the end, so list.get throws and the empty
            // catch opens nothing.
            int headerCount = listView.getHeaderViewsCount();
            position = position - headerCount;
            try {
                Intent intent = new Intent(
                        ModelSixteenActivity.this,
                        ModelSixteenDetailActivity.class);
                intent.putExtra("id", list.get(position).get(
                        "id").toString());
                startActivity(intent);
            } catch (Exception e) {

            }

        }
    }

    /**
     * 下拉刷新监听器
     */
    private class TopOnRefreshListener implements PullListView.OnRefreshListener {

        @Override
        public void onRefresh() {
            // Waits one second on a background thread, then onPostExecute runs on the main thread
            // to reset the list and ask for page 1.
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
                    // The size is checked before clearing, since clearing would make the list
                    // empty. The footer is removed first so it is never attached twice.
                    if (list.size() <= pageSize) {
                        listView.removeFooterView(footer);
                        listView.addFooterView(footer);
                    }
                    list.clear();
                    cleared++;
                    page = 1;
                    // The emptied list is shown before the new page arrives.
                    adapter.notifyDataSetChanged();
                    // 执行完成后调用
                    listView.onRefreshComplete();
                    queryJobList(page, pageSize);
                }
            }.execute();
        }

    }

    @Override
    public void doBack(View view) {
        finish();
    }

    View.OnClickListener click = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_clear:
                    // Clearing the text fires afterTextChanged, which reloads page 1 with an empty
                    // query.
                    searchInfo.getText().clear();
                    break;
                default:
                    break;
            }
        }
    };

}
