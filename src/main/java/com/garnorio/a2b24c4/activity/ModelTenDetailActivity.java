/*
 * Shows one product's details and toggles it as a favourite in the local collect database.
 * onCreate reads the "id" and "typeId" extras and asks the data server for the product. The
 * answer's name, logo and introduction are rendered as HTML in a WebView whose base URL is the
 * image folder. onStart opens the database and marks the star if the product is already saved,
 * collect toggles the saved state, and onStop closes the database, so collect depends on the db
 * opened in onStart.
 */
package com.garnorio.a2b24c4.activity;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.asynchttp.RequestParams;
import com.garnorio.DataApplication;
import com.garnorio.a2b24c4.BaseActivity;
import com.garnorio.a2b24c4.R;
import com.garnorio.business.CollectModel;
import com.garnorio.database.DbDatabaseHelper;
import com.garnorio.util.AndroidCallBack;
import com.garnorio.util.CollectUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情，可收藏
 */
public class ModelTenDetailActivity extends BaseActivity {

    private ImageView collectImage;
    private WebView content;
    private String objectId;//商品id
    /**
     * The name starts as an empty string, so a favourite saved before the detail answer arrives
     * stores "" as its name rather than null.
     */
    private String name = "";//商品名称
    private String typeId;// 收藏类别
    private String typeName = "商品";
    private SQLiteDatabase db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.consult_detail);
        // onStart and collect call objectId.equals, so the "id" extra must be present or those
        // calls throw.
        objectId = getIntent().getStringExtra("id");
        typeId = getIntent().getStringExtra("typeId");

        findViewById(R.id.back_btn).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.head_title)).setText("商品详情");
        findViewById(R.id.share).setVisibility(View.GONE);
        content = (WebView) findViewById(R.id.a_content);
        collectImage = (ImageView) findViewById(R.id.collect);
        collectImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collect();
            }
        });
        queryProductDetail();
    }

    private void queryProductDetail() {
        RequestParams params = new RequestParams();
        params.put("method", "queryProductDetail");
        params.put("projectId", getStr(R.string.project_id));
        params.put("objectId", objectId);
        showProgressDialog();
        DataApplication.getApp().getDataFun(this, params, new AndroidCallBack.HttpCallback() {
            @Override
            public void onBack(String json) {
                removeProgressDialog();
                try {
                    JSONObject data = new JSONObject(json).getJSONObject("data");
                    name = data.optString("productname");
                    // The image folder is the base URL, so a relative logoimg path in the answer
                    // resolves against the folder of the data server URL.
                    content.loadDataWithBaseURL(DataApplication.getApp().getImageHttp(),
                            "<h3>" + name + "</h3><img src=\"" + data.optString("logoimg") + "\" width=\"100%\"/><p>"
                                    + data.optString("introduction") + "</p>", "text/html", "utf-8", null);
                } catch (JSONException e) {
                    toast(e.getMessage());
                }
            }

            @Override
            public void onError(String msg) {
                removeProgressDialog();
                toast("数据加载失败");
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        db = new DbDatabaseHelper(this).getReadableDatabase();
        //再次回到详情页时，显示之前的收藏状态
        for (CollectModel model : CollectUtil.queryContentInfo(db, typeId)) {
            if (objectId.equals(model.getObjectId())) {
                // Only the saved icon is set here; when no row matches, the icon is left as it is.
                collectImage.setImageResource(R.drawable.xx_ysc);
            }
        }
    }

    //收藏过则取消收藏，该类别没有收藏时删除分组；否则收藏（先建分组）
    private void collect() {
        // The first collect of a type creates its group row (typeId plus the typeName 商品) before
        // the content rows are checked.
        List<CollectModel> groups = CollectUtil.queryGroupInfo(db, typeId);
        if (groups.isEmpty()) {
            CollectModel group = new CollectModel();
            group.setTypeId(typeId);
            group.setTypeName(typeName);
            CollectUtil.addGroupInfo(db, group);
        }
        // A matching row means the product is already saved, so the row is removed. If no rows of
        // that type remain, every group row read above is deleted too.
        for (CollectModel model : CollectUtil.queryContentInfo(db, typeId)) {
            if (objectId.equals(model.getObjectId())) {
                CollectUtil.deleteInfoById(db, "tab_c_content", model.getId());
                if (CollectUtil.queryContentInfo(db, typeId).isEmpty()) {
                    for (CollectModel group : groups) {
                        CollectUtil.deleteInfoById(db, "tab_c_group", group.getId());
                    }
                }
                collectImage.setImageResource(R.drawable.xx_sc);
                toast("取消收藏成功!");
                return;
            }
        }
        // No match was found, so a new row is saved with the current name. A second tap finds this
        // row and removes it, so repeated taps alternate rather than duplicate.
        CollectModel model = new CollectModel();
        model.setTypeId(typeId);
        model.setObjectId(objectId);
        model.setObjectName(name);
        CollectUtil.addContentInfo(db, model);
        collectImage.setImageResource(R.drawable.xx_ysc);
        toast("收藏成功!");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closes the database opened in onStart; collect must not run between this and the next
        // onStart.
        db.close();
    }
}
