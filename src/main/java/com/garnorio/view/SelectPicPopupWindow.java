/*
 * Focusable popup built from the select_pic_popup layout, filling the width and wrapping its
 * height. The caller's listener handles btn_call, the cancel button dismisses the window, and
 * showing it is left to the caller.
 */
package com.garnorio.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.garnorio.a2b24c4.R;

/**
 * 底部弹出窗口：btn_call 显示 text 并交给 itemsOnClick，取消按钮关闭窗口
 */
public class SelectPicPopupWindow extends PopupWindow {

    public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick, String text) {
        // The final true makes the window focusable, so it receives key events such as back.
        super(context.getLayoutInflater().inflate(R.layout.select_pic_popup, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        Button call = (Button) getContentView().findViewById(R.id.btn_call);
        call.setText(text);
        call.setOnClickListener(itemsOnClick);
        // Cancel only dismisses the window; the caller's listener is not called.
        getContentView().findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        //有背景时点击窗口外部才能关闭窗口
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }
}
