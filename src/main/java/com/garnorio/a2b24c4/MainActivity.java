/*
 * Home screen with three entries. TITLES and SCREENS are parallel arrays and must keep the same
 * length and order, because a click at position i starts SCREENS[i] with TITLES[i] as its "title"
 * extra.
 */
package com.garnorio.a2b24c4;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.garnorio.a2b24c4.activity.ModelFifteenActivity;
import com.garnorio.a2b24c4.activity.ModelSixteenActivity;
import com.garnorio.a2b24c4.activity.ModelTenActivity;

/**
 * 首页：各列表的入口
 */
public class MainActivity extends ListActivity {

    private static final String[] TITLES = {"商品", "顾问", "人才招聘"};
    private static final Class<?>[] SCREENS = {ModelTenActivity.class, ModelFifteenActivity.class, ModelSixteenActivity.class};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, TITLES));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // The position indexes both arrays directly, since this list has no header row. For
        // example, tapping position 1 starts ModelFifteenActivity with the title 顾问.
        startActivity(new Intent(this, SCREENS[position]).putExtra("title", TITLES[position]));
    }
}
