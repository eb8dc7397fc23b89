/*
 * Shows one article's detail page in a WebView and lets the user add it to or remove it from local
 * favourites, or share it. onCreate reads the article id and name from the launching intent, then
 * loads the article URL while a progress dialog shows until the page finishes. onStart opens the
 * favourites database and shows the favourited icon if the id is already stored under category
 * "4". onStop closes that database, so collect(), run from clicks while the activity is started,
 * always works on the connection opened by the latest onStart. Favourites are stored as one group
 * row per category plus one content row per article.
 */
package com.garnorio.a2b24c4.activity;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.garnorio.DataApplication;
import com.garnorio.a2b24c4.BaseActivity;
import com.garnorio.a2b24c4.R;
import com.garnorio.business.CollectModel;
import com.garnorio.database.DbDatabaseHelper;
import com.garnorio.util.CollectUtil;
import com.garnorio.util.LocationInfo;
import com.garnorio.util.ThreeShareUtil;
import com.garnorio.util.UserSharedPreferences;

import java.util.List;

public class ModelElevenDetailActivity extends BaseActivity {

    private ImageView collectImage;//收藏的按钮
    private ImageView ivShare;
    private String objectId;//详情id
    private String name;//详情名称
    /**
     * Category key used both to find the group row and to filter content rows; collect() creates
     * the group with typeName when none exists yet.
     */
    private String typeId = "4";// 收藏类别
    private String typeName = "行业资讯";// 收藏子类别的名称

    private WebView content;

    /**
     * Opened in onStart and closed in onStop, so it is only usable while the activity is started.
     */
    private SQLiteDatabase db; //创建数据库
    private DbDatabaseHelper helper;//创建数据库的类


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.consult_detail);
        initData();
        initView();
    }

    private void initData() {
        //获取传递的id
        objectId=getIntent().getStringExtra("id");
        // DataApplication.objectId is a class-level field, so the id of the most recently opened
        // detail page can also be read outside this activity.
        DataApplication.objectId = objectId;
        name=getIntent().getStringExtra("name");


    }
    private void initView() {
        //页头
        TextView headTitle = (TextView) findViewById(R.id.head_title);
        ivShare = (ImageView) findViewById(R.id.share);
        //返回按钮
        ImageView backBtn = (ImageView) findViewById(R.id.back_btn);
        backBtn.setVisibility(View.VISIBLE);
        collectImage = (ImageView) findViewById(R.id.collect);
        content=(WebView)findViewById(R.id.a_content);
        collectImage.setOnClickListener(click);
        ivShare.setOnClickListener(click);
        //显示加载的进度
        showProgressDialog();
        headTitle.setText(getStr(R.string.h_consult_detail_home));
        WebSettings wb=content.getSettings();
        wb.setBuiltInZoomControls(true);
        wb.setSupportZoom(true);
        wb.setJavaScriptEnabled(true);
        wb.setLoadWithOverviewMode(true);
        wb.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        content.setWebViewClient(new WebViewClient(){
            @Override public void onPageFinished(WebView view, String url) {
                removeProgressDialog();
            }
        });
        // Example: with server URL S, project id P and objectId 12 this gives
        // S?method=queryArticleDetail&isPage=1&projectId=P&objectId=12.
        url = getStr(R.string.data_server_url)  + "?method=queryArticleDetail&isPage=1&projectId=" + getStr(R.string.project_id) + "&objectId="
                + objectId;
        content.loadUrl(url);
    }
/**
 * Written by initView; the share click does not use it and reads its own link from preferences
 * instead.
 */
String url = "";
    View.OnClickListener click = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.collect://收藏按钮
                    collect();
                    break;
                case R.id.share:
                    // The link comes from preferences under key "url", or is empty if unset; the
                    // shared text is the article name, a pointer to the app client and that link,
                    // and the current location is passed along.
                    String url = UserSharedPreferences.initConfig(ModelElevenDetailActivity.this).getString("url", "");
                    ThreeShareUtil.shareContent(ModelElevenDetailActivity.this,name+", "+"详情见"+getStr(R.string.app_name)+"客户端："+url, LocationInfo.getlatlng(ModelElevenDetailActivity.this), null);
                    break;
            }
        }

    };

    @Override
    protected void onStart() {
        super.onStart();

        // A new helper and database are created on every start because onStop closed the previous
        // one.
        helper = new DbDatabaseHelper(this);
        db = helper.getReadableDatabase();

        //先判断是否收藏过
        List<CollectModel> contentList = CollectUtil.queryContentInfo(db,typeId);
        if (contentList.size() > 0) {
            for (int i = 0; i < contentList.size(); i++) {
                // Any content row in this category with the same id marks the article as
                // favourited; this only switches the icon to favourited, never back.
                if (objectId.equals(contentList.get(i).getObjectId())) {
                    //再次回到详情页时，刷新之前的收藏状态
                    collectImage.setImageResource(R.drawable.xx_ysc);
                }
            }
        }
    }

    /**
     * Toggles the favourite. If the id is among the category's rows, that row is deleted, and if
     * the category is then empty its group row goes too; otherwise a content row is added.
     * Example: with articles 7 and 9 stored, clicking on 9 removes only 9, and clicking on 7
     * afterwards removes 7 and the group.
     */
    private void collect() {
        //查询该收藏类别的分组
        List<CollectModel> list = CollectUtil.queryGroupInfo(db,typeId);
        CollectModel collectModel;
        // A group row for the category must exist before content rows are added to it.
        if (list.size() == 0) {//如果该父id对应的子目录为空，则需要先添加父类别，再往该父类别中添加信息
            collectModel = new CollectModel();
            collectModel.setTypeId(typeId);
            collectModel.setTypeName(typeName);
            CollectUtil.addGroupInfo(db,collectModel);
        }

        //判断该信息是否已经收藏
        List<CollectModel> contentList = CollectUtil.queryContentInfo(db,typeId);
        CollectModel contentModel = new CollectModel();
        if (contentList.size() == 0) {//该信息还没有收藏
            contentModel.setTypeId(typeId);
            contentModel.setObjectId(objectId);
            contentModel.setObjectName(name);
            CollectUtil.addContentInfo(db,contentModel);
            collectImage.setImageResource(R.drawable.xx_ysc);
            toast("收藏成功!");
        }else if (contentList.size() > 0) {
            for (int i = 0; i < contentList.size(); i++) {
                if (objectId.equals(contentList.get(i).getObjectId())) {
                    //说明该信息已经被收藏了
                    CollectUtil.deleteInfoById(db, "tab_c_content", contentList.get(i).getId());
                    collectImage.setImageResource(R.drawable.xx_sc);
                    if(CollectUtil.queryContentInfo(db,typeId).size()==0){
                        for(int j=0;j<list.size();j++){
                            if(typeId.equals(list.get(j).getTypeId())){
                                CollectUtil.deleteInfoById(db, "tab_c_group", list.get(j).getId());
                            }
                        }
                    }
                    toast("取消收藏成功!");
                    // Returning here stops the add steps below from storing again the row just
                    // deleted.
                    return ;
                }
            }
            // Reached only when no stored row has this id, so the article is added.
            contentModel.setTypeId(typeId);
            contentModel.setObjectId(objectId);
            contentModel.setObjectName(name);
            CollectUtil.addContentInfo(db,contentModel);
            collectImage.setImageResource(R.drawable.xx_ysc);
            toast("收藏成功!");
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Balances the open in onStart.
        db.close();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the ShareSDK used by the share button when the activity is destroyed.
        ShareSDK.stopSDK(this);
    }
}
