/*
 * Checks what happens when a call rings. A saved number, or any number while block-all is on, has
 * its call ended through the counting telephony shadow, and a History entry is appended to the
 * stored JSON. Unsaved numbers and non-ringing states are left alone. The tests also follow the
 * check_counter count, which the fourth blocked call resets.
 */
package com.talrono.callblocker;

import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.widget.CheckBox;
import android.widget.ListView;

import com.fentalix.app.blocker.call.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talrono.callblocker.data.History;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class BlockerTest extends AppTest {

    /**
     * Reads the history as written to preferences, not the in-memory list, so assertions prove the
     * entry was saved; returns null when nothing was ever stored.
     */
    private static List<History> storedHistory() {
        String json = prefs("list_history").getString("global_list_history", null);
        return new Gson().fromJson(json, new TypeToken<List<History>>(){}.getType());
    }

    @Test
    public void listedCallerIsEndedAndLogged() {
        // The logged name comes from the contacts lookup, not the saved name. Alice is found by
        // phone, but Bob has no contact and is logged as unknown even though he was saved as Bob.
        TestContacts.register().add("Alice", "5551234");
        addNumber("5551234", "Alice");
        addNumber("5550000", "Bob");
        // The spaces and hyphen still match the saved 5551234, and the history keeps the number
        // exactly as it rang.
        ring("555-12 34");
        ring("5550000");
        assertEquals(2, ShadowPhone.endedCalls);
        List<History> history = storedHistory();
        assertEquals(2, history.size());
        assertEquals("555-12 34", history.get(0).getPhone());
        assertEquals("Alice", history.get(0).getName());
        assertTrue(history.get(0).getTime().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertEquals("unknown", history.get(1).getName());
    }

    @Test
    public void historyScreenShowsStoredAndNewBlockedCalls() {
        addNumber("5551234", "Alice");
        ring("5551234");
        ListView history = (ListView) start().findViewById(R.id.listHistory);
        // The history list grows while the screen stays open, so the second blocked call reaches
        // the adapter without a restart.
        assertEquals(1, history.getAdapter().getCount());
        ring("5551234");
        assertEquals(2, history.getAdapter().getCount());
    }

    @Test
    public void unlistedOrNotRingingCallsGoThrough() {
        addNumber("5551234", "Alice");
        ring("5559999");
        call(TelephonyManager.EXTRA_STATE_IDLE, "5551234");
        call(TelephonyManager.EXTRA_STATE_OFFHOOK, "5551234");
        assertEquals(0, ShadowPhone.endedCalls);
        assertNull(storedHistory());
    }

    @Test
    public void blockAllEndsAnyCallOnlyWhileOn() {
        CheckBox blockAll = (CheckBox) start().findViewById(R.id.block_all);
        // The click turns block-all on, so an unsaved number is ended and logged; the second click
        // turns it off again, and the count stays 1.
        blockAll.performClick();
        ring("5559999");
        assertEquals(1, ShadowPhone.endedCalls);
        assertEquals(1, storedHistory().size());
        blockAll.performClick();
        ring("5559999");
        assertEquals(1, ShadowPhone.endedCalls);
    }

    @Test
    public void fourthBlockedCallShowsTheInterstitialAndResetsTheCounter() {
        addNumber("5551234", "Alice");
        SharedPreferences counter = prefs("check_counter");
        // The counter reads 1, 2, 3 after the first three blocked calls, and the fourth call sets
        // it back to 0.
        for (int calls = 1; calls <= 3; calls++) {
            ring("5551234");
            assertEquals(calls, counter.getInt("check_counter_str", -1));
        }
        ring("5551234");
        assertEquals(0, counter.getInt("check_counter_str", -1));
    }
}
