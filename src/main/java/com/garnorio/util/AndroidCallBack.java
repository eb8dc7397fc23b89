package com.garnorio.util;

public class AndroidCallBack {

    /** The answer of one data server request. */
    public interface HttpCallback {
        void onBack(String json);

        void onError(String msg);
    }
}
