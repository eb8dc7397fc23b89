/*
 * Product search screen. Every edit of the search field sends a queryProductList request with the
 * text and the "typeId" extra, and each answer replaces all rows shown through CompanyListAdapter.
 * Tapping a row opens ModelTenDetailActivity for that row's product id with type "3". The list is
 * the adapter's backing data, so it is only changed in place and is followed by
 * notifyDataSetChanged.
 */
package com.garnorio.a2b24c4.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品搜索
 */
public class QueryActivtity extends BaseActivity {

    /**
     * This list is shared with listAdapter; assigning a new list here instead of clearing it would
     * leave the adapter showing the old one.
     */
    ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    CompanyListAdapter listAdapter;
    PullListView listView;
    EditText searchInfo;
    String typeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.consultant);
        typeId = getIntent().getStringExtra("typeId");
        findViewById(R.id.back_btn).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.head_title)).setText("商品搜索");

        listView = (PullListView) findViewById(R.id.listview);
        listAdapter = new CompanyListAdapter(this, list);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(QueryActivtity.this, ModelTenDetailActivity.class);
                // Click positions include PullListView's header row, so the header count is
                // subtracted; with one header, tapping position 1 reads list entry 0.
                intent.putExtra("id", list.get(position - listView.getHeaderViewsCount()).get("id").toString());
                // Favourites opened from search are filed under type "3", whatever typeId this
                // screen was given.
                intent.putExtra("typeId", "3");
                startActivity(intent);
            }
        });
        searchInfo = (EditText) findViewById(R.id.search_et);
        searchInfo.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Runs once per edit, including the clear button's. Typing three characters sends
                // three requests, and whichever answer arrives last fills the list.
                queryProductList(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        findViewById(R.id.iv_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires afterTextChanged, which searches again with an empty
                // string.
                searchInfo.getText().clear();
            }
        });
    }

    //所有匹配的商品，不分页
    private void queryProductList(String search) {
        RequestParams params = new RequestParams();
        params.put("method", "queryProductList");
        params.put("queryStr", search);
        params.put("typeId", typeId);
        DataApplication.getApp().getDataFun(this, params, new AndroidCallBack.HttpCallback() {
            @Override
            public void onBack(String json) {
                try {
                    JSONArray rows = new JSONObject(json).getJSONArray("data");
                    // The clear happens only after the answer parsed as an object holding a "data"
                    // array, so a malformed answer leaves the previous rows in place.
                    list.clear();
                    for (int i = 0; i < rows.length(); i++) {
                        JSONObject row = rows.getJSONObject(i);
                        Map<String, Object> map = new HashMap<String, Object>();
                        // These keys are the ones CompanyListAdapter binds: "name" and "aboutWe"
                        // as text and "img" as the image path. "id" is read back when a row is
                        // tapped.
                        map.put("id", row.optString("productId"));
                        map.put("img", row.optString("logoimg"));
                        map.put("aboutWe", row.optString("introduction"));
                        map.put("name", row.optString("productname"));
                        list.add(map);
                    }
                    listAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    AndroidUtil.Message(QueryActivtity.this, e.getMessage());
                }
            }

            @Override
            public void onError(String msg) {
                // This screen shows no progress dialog, so a failure only shows a toast.
                AndroidUtil.Message(QueryActivtity.this, "数据加载失败");
            }
        });
    }
}
