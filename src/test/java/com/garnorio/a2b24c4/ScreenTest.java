package com.garnorio.a2b24c4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garnorio.database.DbDatabaseHelper;
import com.garnorio.view.PullListView;

import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dataserver.DataServer;

/** The screens' tests run against the data server stand-in, started once in this JVM. */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {

    @BeforeClass
    public static void startDataServer() throws Exception {
        DataServer.start();
    }

    /** Runs the main looper until the condition holds, for 10 s at most. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("timed out");
    }

    /** Shows the list's last row and tells the screen that scrolling stopped there. */
    public static void scrollToEnd(ListView list) {
        scroll(list, 1);
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** Scrolls the list as far as it goes, down (1) or up (-1); the list tells its scroll listener. */
    private static void scroll(ListView list, int direction) {
        while (list.canScrollList(direction)) {
            list.scrollListBy(direction * list.getHeight());
        }
    }

    /** A finger drawn down the list from its top; returns once the screen has started its reload. */
    public static void pull(PullListView list) throws InterruptedException {
        View header = startPull(list);
        waitFor(() -> header.getVisibility() == View.GONE);
    }

    /** The same finger; returns the list's header, which shows until the screen starts its reload. */
    public static View startPull(PullListView list) {
        scroll(list, -1);
        long now = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 0, 0));
        list.onTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 10, 1000, 0));
        View header = ((ViewGroup) list.getAdapter().getView(0, null, list)).getChildAt(0);
        assertEquals(View.VISIBLE, header.getVisibility());
        return header;
    }

    /** Lets the answers to requests that are still out come back, and runs them. */
    public static void settle() throws InterruptedException {
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list's rows, without its header and footer. */
    public static int rows(ListView list) {
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The text of that view in the list's row (the first row is 0). */
    public static String text(ListView list, int row, int id) {
        View view = list.getAdapter().getView(list.getHeaderViewsCount() + row, null, list);
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The favourites of that type as "objectId objectName;" each, then " in typeName" for each group. */
    public static String favourites(String typeId) {
        SQLiteDatabase db = new DbDatabaseHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
        StringBuilder found = new StringBuilder();
        Cursor rows = db.rawQuery("SELECT objectId, objectName FROM tab_c_content WHERE typeId = ?", new String[]{typeId});
        while (rows.moveToNext()) {
            found.append(rows.getString(0)).append(' ').append(rows.getString(1)).append(';');
        }
        rows.close();
        rows = db.rawQuery("SELECT typeName FROM tab_c_group WHERE typeId = ?", new String[]{typeId});
        while (rows.moveToNext()) {
            found.append(" in ").append(rows.getString(0));
        }
        rows.close();
        db.close();
        return found.toString();
    }

    /** The drawable resource that the image view shows. */
    public static int shown(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** What the share chooser that was started last offers. */
    public static String sharedText() {
        Intent chooser = nextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    public static Intent nextStartedActivity() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
