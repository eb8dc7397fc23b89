/*
 * Base class for the app's screens. It creates one progress dialog per activity on first use and
 * reuses it for every later show and dismiss. It shows short toasts through AndroidUtil, and
 * doBack finishes the screen; doBack takes a View so it can serve as a click handler.
 */
package com.garnorio.a2b24c4;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.View;

import com.garnorio.util.AndroidUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 各页面的基类：进度框、提示、返回
 */
public class BaseActivity extends Activity {

    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private ProgressDialog progressDialog;

    public void showProgressDialog() {
        // The dialog is built only on the first call; later calls show the same instance again.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("加载中…");
        }
        progressDialog.show();
    }

    public void removeProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public String getStr(int id) {
        return getString(id);
    }

    public void toast(String text) {
        AndroidUtil.Message(this, text);
    }

    //页头返回按钮
    public void doBack(View view) {
        finish();
    }
}
