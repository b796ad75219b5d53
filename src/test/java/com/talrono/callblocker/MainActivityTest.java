/*
 * Checks the main screen on its own. It opens with empty contact and history lists, an unchecked
 * block-all box and opaque list dividers. The block-all state is stored in block_all_status and
 * carried into a newly started activity. The crash handler it installs records a crash time and
 * then passes the throwable to the handler that was in place before.
 */
package com.talrono.callblocker;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.CheckBox;
import android.widget.ListView;

import com.fentalix.app.blocker.call.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class MainActivityTest extends AppTest {

    @Test
    public void startsWithEmptyListsAndBlockAllControl() {
        MainActivity main = start();
        ListView contacts = (ListView) main.findViewById(R.id.listContact);
        ListView history = (ListView) main.findViewById(R.id.listHistory);
        assertEquals(0, contacts.getAdapter().getCount());
        assertEquals(0, history.getAdapter().getCount());
        assertFalse(((CheckBox) main.findViewById(R.id.block_all)).isChecked());
        // The dividers are gradients whose second color must be fully opaque, with alpha 255.
        assertEquals(255, Color.alpha(((GradientDrawable) contacts.getDivider()).getColors()[1]));
        assertEquals(255, Color.alpha(((GradientDrawable) history.getDivider()).getColors()[1]));
    }

    @Test
    public void blockAllIsStoredWhereBlockerReadsItAndShownAgain() {
        CheckBox blockAll = (CheckBox) start().findViewById(R.id.block_all);
        blockAll.performClick();
        assertEquals("enable", prefs("block_all_status").getString("block_all_contacts", null));
        // A newly started activity reads the stored value, so its checked box proves the state was
        // saved, not merely kept in the old view.
        assertTrue(((CheckBox) start().findViewById(R.id.block_all)).isChecked());

        blockAll.performClick();
        // When off, the value only has to be stored and differ from enable; its exact text is not
        // pinned.
        String off = prefs("block_all_status").getString("block_all_contacts", null);
        assertNotNull(off);
        assertNotEquals("enable", off);
        assertFalse(((CheckBox) start().findViewById(R.id.block_all)).isChecked());
    }

    @Test
    public void crashIsRecordedAndPassedOn() {
        final List<Throwable> passedOn = new ArrayList<Throwable>();
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        // This recording handler is installed before start(), so the handler that MainActivity
        // installs wraps it as the previous one.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                passedOn.add(e);
            }
        });
        try {
            start();
            RuntimeException crash = new RuntimeException("crash");
            // Calling the installed default handler directly simulates an uncaught crash without
            // ending the test thread.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            // The crash time is stored as a long under last_crash; any value above 0 shows it was
            // written.
            assertTrue(prefs("app_rate_prefs").getLong("last_crash", 0) > 0);
            assertEquals(Arrays.asList(crash), passedOn);
        } finally {
            // Restored in finally so later tests run with the original handler even if an
            // assertion fails.
            Thread.setDefaultUncaughtExceptionHandler(original);
        }
    }
}
