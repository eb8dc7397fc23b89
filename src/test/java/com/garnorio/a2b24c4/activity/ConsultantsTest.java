package com.garnorio.a2b24c4.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garnorio.a2b24c4.R;
import com.garnorio.a2b24c4.ScreenTest;
import com.garnorio.view.PullListView;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ConsultantsTest extends ScreenTest {

    static Activity list() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModelFifteenActivity.class).putExtra("title", "顾问");
        Activity activity = Robolectric.buildActivity(ModelFifteenActivity.class, intent).setup().get();
        ListView rows = activity.findViewById(R.id.listview);
        waitFor(() -> rows(rows) == 10);
        return activity;
    }

    @Test
    public void listSearchesPagesAndReloadsOnPull() throws Exception {
        Activity activity = list();
        assertEquals("顾问", ((TextView) activity.findViewById(R.id.head_title)).getText().toString());
        PullListView listView = activity.findViewById(R.id.listview);
        assertEquals("王芳", text(listView, 0, R.id.consultant_name));
        assertEquals("华信咨询", text(listView, 0, R.id.company_name));
        assertEquals("13800000001", text(listView, 0, R.id.consultant_phone));
        ImageView icon = listView.getAdapter().getView(1, null, listView).findViewById(R.id.consultant_icon);
        waitFor(() -> icon.getDrawable() instanceof BitmapDrawable);
        assertTrue(new File(activity.getCacheDir(), "lion/images/images/person.png").isFile());

        TextView search = activity.findViewById(R.id.search_et);
        search.setText("王");
        // a tap on the loading row, while the search is out, opens nothing
        listView.performItemClick(null, listView.getHeaderViewsCount(), 0);
        waitFor(() -> rows(listView) == 1);
        // typed again before the answer came: only the last search's rows show
        search.setText("李");
        activity.findViewById(R.id.iv_clear).performClick();
        assertEquals("", search.getText().toString());
        waitFor(() -> rows(listView) == 10);
        settle();
        assertEquals(10, rows(listView));

        scrollToEnd(listView);
        waitFor(() -> rows(listView) == 12);
        pull(listView);
        waitFor(() -> rows(listView) == 10);
    }

    /** Taps the row and then the popup's call button. */
    static void call(Activity activity, int row, String shown) {
        ListView listView = activity.findViewById(R.id.listview);
        listView.performItemClick(null, listView.getHeaderViewsCount() + row, 0);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        Button call = popup.getContentView().findViewById(R.id.btn_call);
        assertEquals(shown, call.getText().toString());
        call.performClick();
        assertTrue(!popup.isShowing());
    }

    @Test
    public void popupCallsTheConsultantAndNobodyWithoutAMobile() throws Exception {
        Activity activity = list();
        call(activity, 0, "拨打：13800000001");
        Intent dial = nextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:13800000001", dial.getDataString());

        call(activity, 2, "拨打：");
        assertNull(nextStartedActivity());
    }

    static Activity detail(String id) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModelFifteenDetailActivity.class).putExtra("id", id);
        Activity activity = Robolectric.buildActivity(ModelFifteenDetailActivity.class, intent).setup().get();
        TextView name = activity.findViewById(R.id.contactname);
        waitFor(() -> name.getText().length() > 0);
        return activity;
    }

    @Test
    public void detailShowsTheConsultantAndCalls() throws Exception {
        Activity activity = detail("c1");
        assertEquals("王芳", ((TextView) activity.findViewById(R.id.contactname)).getText().toString());
        assertEquals("华信咨询", ((TextView) activity.findViewById(R.id.companyname)).getText().toString());
        assertEquals("13800000001", ((TextView) activity.findViewById(R.id.tv_telephone)).getText().toString());
        assertEquals("十年企业管理咨询经验。", ((TextView) activity.findViewById(R.id.aboutWe)).getText().toString().trim());
        ImageView image = activity.findViewById(R.id.image);
        waitFor(() -> image.getDrawable() != null);

        activity.findViewById(R.id.call).performClick();
        assertEquals("tel:13800000001", nextStartedActivity().getDataString());
    }

    @Test
    public void detailWithoutAMobileDialsNothing() throws Exception {
        detail("c3").findViewById(R.id.call).performClick();
        assertNull(nextStartedActivity());
    }
}
