package com.garnorio.a2b24c4.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.garnorio.a2b24c4.R;
import com.garnorio.a2b24c4.ScreenTest;
import com.garnorio.util.UserSharedPreferences;
import com.garnorio.view.PullListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class JobsTest extends ScreenTest {

    @Test
    public void listReloadsSearchesPagesAndOpensTheJob() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModelSixteenActivity.class).putExtra("title", "人才招聘");
        Activity activity = Robolectric.buildActivity(ModelSixteenActivity.class, intent).setup().get();
        assertEquals("人才招聘", ((TextView) activity.findViewById(R.id.head_title)).getText().toString());
        PullListView listView = activity.findViewById(R.id.listview);
        waitFor(() -> rows(listView) == 10);
        assertEquals("Java开发工程师", text(listView, 0, R.id.position));
        assertEquals("博远科技", text(listView, 0, R.id.company_name));
        assertEquals("本科", text(listView, 0, R.id.education));
        assertEquals("3年", text(listView, 0, R.id.work_time));
        pull(listView);
        assertEquals(1, listView.getFooterViewsCount());
        waitFor(() -> rows(listView) == 10);

        TextView search = activity.findViewById(R.id.search_et);
        search.setText("工程师");
        waitFor(() -> rows(listView) == 3);
        search.setText("厨师");
        waitFor(() -> listView.getFooterViewsCount() == 0);
        assertEquals(0, rows(listView));
        // typed again before the answer came: only the last search's rows show
        search.setText("工程师");
        activity.findViewById(R.id.iv_clear).performClick();
        waitFor(() -> rows(listView) == 10);
        settle();
        assertEquals(10, rows(listView));

        // stopping at the bottom again while the next page loads, or after the last, turns no page
        scrollToEnd(listView);
        scrollToEnd(listView);
        waitFor(() -> rows(listView) == 12);
        scrollToEnd(listView);
        assertEquals(2, ((ModelSixteenActivity) activity).page);

        listView.performItemClick(null, listView.getHeaderViewsCount() + 1, 0);
        Intent started = nextStartedActivity();
        assertEquals(ModelSixteenDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("j2", started.getStringExtra("id"));
    }

    static Activity detail() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModelSixteenDetailActivity.class).putExtra("id", "j1");
        Activity activity = Robolectric.buildActivity(ModelSixteenDetailActivity.class, intent).setup().get();
        TextView position = activity.findViewById(R.id.position);
        waitFor(() -> position.getText().length() > 0);
        return activity;
    }

    @Test
    public void detailShowsTheJobAndCalls() throws Exception {
        Activity activity = detail();
        assertEquals("Java开发工程师", ((TextView) activity.findViewById(R.id.position)).getText().toString());
        assertEquals("博远科技", ((TextView) activity.findViewById(R.id.company_name)).getText().toString());
        assertEquals("02100000001", ((TextView) activity.findViewById(R.id.phone)).getText().toString());
        assertEquals("本科", ((TextView) activity.findViewById(R.id.education)).getText().toString());
        assertEquals("3年", ((TextView) activity.findViewById(R.id.work_time)).getText().toString());
        assertEquals("负责后端服务开发。", ((TextView) activity.findViewById(R.id.remark)).getText().toString().trim());

        activity.findViewById(R.id.layoutPhone).performClick();
        Intent dial = nextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:02100000001", dial.getDataString());
    }

    @Test
    public void shareOffersTheJobWithTheSavedUrl() throws Exception {
        UserSharedPreferences.initConfig(RuntimeEnvironment.getApplication()).edit().putString("url", "app-page").commit();
        ((ModelSixteenDetailActivity) detail()).doShare(null);
        assertEquals("Java开发工程师, 详情见商务助手客户端：app-page", sharedText());
    }
}
