package com.garnorio.a2b24c4.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnorio.a2b24c4.R;
import com.garnorio.a2b24c4.ScreenTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class NewsTest extends ScreenTest {

    static Activity article() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModelElevenDetailActivity.class)
                .putExtra("id", "a1").putExtra("name", "本市出台小微企业扶持政策");
        return Robolectric.buildActivity(ModelElevenDetailActivity.class, intent).setup().get();
    }

    @Test
    public void articleLoadsItsPageAndDropsTheProgressWhenDone() {
        Activity activity = article();
        assertEquals("行业资讯", ((TextView) activity.findViewById(R.id.head_title)).getText().toString());
        WebView content = activity.findViewById(R.id.a_content);
        String url = "http://127.0.0.1:18765/data?method=queryArticleDetail&isPage=1&projectId=1&objectId=a1";
        assertEquals(url, shadowOf(content).getLastLoadedUrl());
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        shadowOf(content).getWebViewClient().onPageFinished(content, url);
        assertFalse(progress.isShowing());
    }

    @Test
    public void collectAddsThenRemovesTheArticleAndItsGroup() {
        Activity activity = article();
        activity.findViewById(R.id.collect).performClick();
        assertEquals("收藏成功!", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.xx_ysc, shown(activity.findViewById(R.id.collect)));
        assertEquals("a1 本市出台小微企业扶持政策; in 行业资讯", favourites("4"));

        ImageView collect = article().findViewById(R.id.collect);
        assertEquals(R.drawable.xx_ysc, shown(collect));
        collect.performClick();
        assertEquals("取消收藏成功!", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.xx_sc, shown(collect));
        assertEquals("", favourites("4"));
    }

    @Test
    public void shareOffersTheArticle() {
        article().findViewById(R.id.share).performClick();
        assertEquals("本市出台小微企业扶持政策, 详情见商务助手客户端：", sharedText());
    }
}
