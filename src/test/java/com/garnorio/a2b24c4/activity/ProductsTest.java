package com.garnorio.a2b24c4.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garnorio.DataApplication;
import com.garnorio.a2b24c4.R;
import com.garnorio.a2b24c4.ScreenTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

public class ProductsTest extends ScreenTest {

    /** The app with its data server out of reach. */
    public static class UnreachableApp extends DataApplication {
        @Override
        public String getDataHttp() {
            return "http://127.0.0.1:1/data";
        }
    }

    @Test
    public void listLoadsPagesAndReloadsOnPull() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModelTenActivity.class).putExtra("title", "商品");
        ModelTenActivity activity = Robolectric.buildActivity(ModelTenActivity.class, intent).setup().get();
        assertEquals("商品", ((TextView) activity.findViewById(R.id.head_title)).getText().toString());
        waitFor(() -> activity.list.size() == 10);
        assertEquals("陶瓷茶具", text(activity.pullListView, 0, R.id.consultant_name));
        assertEquals("景德镇手工陶瓷茶具六件套。", text(activity.pullListView, 0, R.id.company_name));

        scrollToEnd(activity.pullListView);
        waitFor(() -> activity.list.size() == 12);

        pull(activity.pullListView);
        waitFor(() -> activity.list.size() == 10);
        assertEquals("陶瓷茶具", activity.list.get(0).get("name"));

        // the next page, asked for just before the pull's reload clears the list, is not added to it
        View header = startPull(activity.pullListView);
        Thread.sleep(1500);
        scrollToEnd(activity.pullListView);
        waitFor(() -> header.getVisibility() == View.GONE);
        waitFor(() -> activity.list.size() == 10);
        settle();
        assertEquals(10, activity.list.size());
    }

    @Test
    @Config(application = UnreachableApp.class)
    public void listSaysWhenTheServerIsOutOfReach() throws Exception {
        ModelTenActivity activity = Robolectric.setupActivity(ModelTenActivity.class);
        waitFor(() -> "数据加载失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, activity.pullListView.getFooterViewsCount());
    }

    @Test
    public void searchShowsOnlyMatchesAndOpensTheirDetail() throws Exception {
        QueryActivtity activity = Robolectric.setupActivity(QueryActivtity.class);
        ((TextView) activity.findViewById(R.id.search_et)).setText("茶");
        waitFor(() -> activity.list.size() == 4);
        for (int i = 0; i < 4; i++) {
            assertTrue(activity.list.get(i).get("name").toString().contains("茶"));
        }
        ListView results = activity.findViewById(R.id.listview);
        results.performItemClick(null, 1, 0);
        Intent started = nextStartedActivity();
        assertEquals(ModelTenDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("p1", started.getStringExtra("id"));
    }

    @Test
    public void detailCollectsAndUncollects() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModelTenDetailActivity.class)
                .putExtra("id", "p2").putExtra("typeId", "3");
        Activity activity = Robolectric.buildActivity(ModelTenDetailActivity.class, intent).setup().get();
        WebView content = activity.findViewById(R.id.a_content);
        waitFor(() -> shadowOf(content).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(content).getLastLoadDataWithBaseURL().data.contains("紫砂茶壶"));

        activity.findViewById(R.id.collect).performClick();
        assertEquals("收藏成功!", ShadowToast.getTextOfLatestToast());
        assertEquals("p2 紫砂茶壶; in 商品", favourites("3"));

        Activity reopened = Robolectric.buildActivity(ModelTenDetailActivity.class, intent).setup().get();
        ImageView collect = reopened.findViewById(R.id.collect);
        assertEquals(R.drawable.xx_ysc, shown(collect));
        collect.performClick();
        assertEquals("取消收藏成功!", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.xx_sc, shown(collect));
        assertEquals("", favourites("3"));
    }
}
