package com.garnorio;

import android.app.Application;
import android.content.Context;

import com.android.asynchttp.JsonHttpResponseHandler;
import com.android.asynchttp.RequestParams;
import com.android.http.HttpUtil;
import com.garnorio.a2b24c4.R;
import com.garnorio.util.AndroidCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.json.JSONObject;

/**
 * 应用：数据服务器地址、图片地址与图片加载器
 */
public class DataApplication extends Application {

    private static DataApplication app;
    //最近打开的资讯id
    public static String objectId;

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        }
    }

    public static DataApplication getApp() {
        return app;
    }

    public String getDataHttp() {
        return getString(R.string.data_server_url);
    }

    /** The image paths in the data server's rows are relative to the folder of its url. */
    public String getImageHttp() {
        String dataHttp = getDataHttp();
        return dataHttp.substring(0, dataHttp.lastIndexOf('/') + 1);
    }

    /** Sends params to the data server; the response's JSON text goes to onBack, a failure to onError. */
    public void getDataFun(Context context, RequestParams params, final AndroidCallBack.HttpCallback callback) {
        HttpUtil.get(getDataHttp(), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                callback.onBack(response.toString());
            }

            @Override
            public void onFailure(Throwable error) {
                callback.onError(String.valueOf(error.getMessage()));
            }
        });
    }
}
