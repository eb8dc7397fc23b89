/*
 * Checks that the home screen lists three entries and that clicking entry i starts the matching
 * list screen with its title extra. Each started intent is read in order from the Robolectric
 * application. The arrays repeat MainActivity's, so both must change together.
 */
package com.garnorio.a2b24c4;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.garnorio.a2b24c4.activity.ModelFifteenActivity;
import com.garnorio.a2b24c4.activity.ModelSixteenActivity;
import com.garnorio.a2b24c4.activity.ModelTenActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends ScreenTest {

    @Test
    public void eachEntryStartsItsListWithItsTitle() {
        ListView entries = Robolectric.setupActivity(MainActivity.class).getListView();
        Class<?>[] screens = {ModelTenActivity.class, ModelFifteenActivity.class, ModelSixteenActivity.class};
        String[] titles = {"商品", "顾问", "人才招聘"};
        assertEquals(3, entries.getCount());
        for (int i = 0; i < 3; i++) {
            // A null view is allowed because the click handler uses only the position.
            entries.performItemClick(null, i, i);
            Intent started = nextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            assertEquals(titles[i], started.getStringExtra("title"));
        }
    }
}
