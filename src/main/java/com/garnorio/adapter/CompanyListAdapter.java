/*
 * Row adapter for product maps. SimpleAdapter binds "name" and "aboutWe" into the consultant row's
 * two text views. getView then loads the logo from the image folder URL plus the row's "img" path
 * through the shared ImageLoader.
 */
package com.garnorio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.garnorio.DataApplication;
import com.garnorio.a2b24c4.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Map;

/**
 * 商品列表：每行显示图片 "img"、名称 "name" 与简介 "aboutWe"（用顾问列表的行布局）
 */
public class CompanyListAdapter extends SimpleAdapter {

    private final ArrayList<Map<String, Object>> list;

    public CompanyListAdapter(Context context, ArrayList<Map<String, Object>> list) {
        super(context, list, R.layout.consultant_item, new String[]{"name", "aboutWe"},
                new int[]{R.id.consultant_name, R.id.company_name});
        this.list = list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // ListView strips its header rows before calling getView, so the position indexes list
        // directly.
        ImageLoader.getInstance().displayImage(DataApplication.getApp().getImageHttp() + list.get(position).get("img"),
                (ImageView) view.findViewById(R.id.consultant_icon));
        return view;
    }
}
