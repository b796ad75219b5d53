/*
 * Drives the contact list on the main screen together with the edit screen. It covers adding
 * through an activity-for-result round trip, refusing empty fields and picking from the phone's
 * contacts. It also covers editing a row in place, deleting after a confirm dialog, the clear,
 * back and menu controls, and number matching in Contact. Results are checked both on the list
 * adapters and in the Gson JSON kept under list_contacts, so each change is shown to reach the
 * screen and the stored copy.
 */
package com.talrono.callblocker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fentalix.app.blocker.call.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talrono.callblocker.data.Contact;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ContactListTest extends AppTest {

    /** Taps the add area and returns the intent that opens the edit screen for a result. */
    private static Intent openAdd(MainActivity main) {
        // The no_contact view is the add control. Only the lower 16 bits of the request code are
        // compared, because a support FragmentActivity can place fragment bookkeeping in the upper
        // bits.
        main.findViewById(R.id.no_contact).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(2015, started.requestCode & 0xffff);
        return started.intent;
    }

    /** Saves in the edit screen that the intent opens, then hands its result back. */
    private static EditActivity saveThrough(MainActivity main, Intent intent, String phone, String name) {
        // The edit screen is built from the very intent the main screen started, so any extras it
        // carried reach it. Its result code is then handed to the main screen as a returning
        // activity would, with no data intent.
        EditActivity edit = save(Robolectric.buildActivity(EditActivity.class, intent).setup().get(), phone, name);
        shadowOf(main).receiveResult(intent, shadowOf(edit).getResultCode(), null);
        return edit;
    }

    private static ListView contactList(MainActivity main) {
        return (ListView) main.findViewById(R.id.listContact);
    }

    private static View row(MainActivity main, int position) {
        ListView list = contactList(main);
        // A null recycled view makes the adapter inflate a fresh row, whose buttons can then be
        // clicked as a user would.
        return list.getAdapter().getView(position, null, list);
    }

    private static List<Contact> storedContacts() {
        String json = prefs("list_contacts").getString("global_list_contacts", null);
        return new Gson().fromJson(json, new TypeToken<List<Contact>>(){}.getType());
    }

    private static MainActivity startWithTwoNumbers() {
        MainActivity main = start();
        // The first number has a space and a hyphen, so later checks can show it is matched by
        // digits yet stored as typed.
        saveThrough(main, openAdd(main), "555 12-34", "Alice");
        saveThrough(main, openAdd(main), "5550000", "Bob");
        return main;
    }

    @Test
    public void addsNumbersOnceEach() {
        MainActivity main = startWithTwoNumbers();
        assertEquals(2, contactList(main).getAdapter().getCount());
        // 5551234 equals 555 12-34 once spaces and hyphens are dropped. The save is still accepted
        // with RESULT_OK but adds no row, so the count stays 2 both in storage and on screen.
        EditActivity again = saveThrough(main, openAdd(main), "5551234", "Alice again");
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
        List<Contact> stored = storedContacts();
        assertEquals(2, stored.size());
        // The earlier entry is kept as typed rather than being replaced by the duplicate's form.
        assertEquals("555 12-34", stored.get(0).getPhone());
        assertEquals("Bob", stored.get(1).getName());
        assertEquals(2, contactList(main).getAdapter().getCount());
    }

    @Test
    public void emptyPhoneOrNameIsRefused() {
        EditActivity edit = Robolectric.buildActivity(EditActivity.class, openAdd(start())).setup().get();
        // Each refused save shows an alert naming the empty field and keeps the screen open.
        // Nothing is written, so the stored JSON stays absent.
        save(edit, "", "Alice");
        assertEquals("Phone is empty!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        save(edit, "5551234", "");
        assertEquals("Name is empty!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertFalse(edit.isFinishing());
        assertNull(prefs("list_contacts").getString("global_list_contacts", null));
    }

    @Test
    public void picksFirstPhoneAndNameFromContacts() {
        TestContacts contacts = TestContacts.register();
        Uri alice = contacts.add("Alice", "555 0101");
        // Bob has no phone, so TestContacts returns no data rows for him.
        Uri bob = contacts.add("Bob", null);
        EditActivity edit = Robolectric.buildActivity(EditActivity.class, openAdd(start())).setup().get();
        for (Uri picked : new Uri[]{alice, bob}) {
            edit.findViewById(R.id.add_contact).performClick();
            ShadowActivity.IntentForResult picker = shadowOf(edit).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
            // Request code 1 marks the contact pick, and the result carries the picked contact's
            // URI as its data.
            assertEquals(1, picker.requestCode);
            shadowOf(edit).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(picked));
            if (picked == alice) {
                assertEquals("555 0101", edit.editPhone.getText().toString());
                assertEquals("Alice", edit.editName.getText().toString());
            }
        }
        // Picking Bob after Alice empties the phone field, because he has no number, rather than
        // leaving Alice's number behind; the name becomes Bob.
        assertEquals("", edit.editPhone.getText().toString());
        assertEquals("Bob", edit.editName.getText().toString());
    }

    @Test
    public void editChangesTheRowInPlace() {
        MainActivity main = startWithTwoNumbers();
        // Row 1 is Bob. The intent started by his edit button is reused below for both checking
        // the fields and saving.
        row(main, 1).findViewById(R.id.edit_contact).performClick();
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        EditActivity edit = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        assertEquals("5550000", edit.editPhone.getText().toString());
        assertEquals("Bob", edit.editName.getText().toString());
        // An edit screen opened from a row relabels its buttons, unlike the add screen.
        assertEquals("Update contact", edit.btnSave.getText().toString());
        assertEquals("Cancel", edit.btnBack.getText().toString());

        // Saving through the row's intent replaces the entry at index 1 rather than appending, and
        // the redrawn row shows the new name.
        saveThrough(main, intent, "5559999", "Robert");
        List<Contact> stored = storedContacts();
        assertEquals(2, stored.size());
        assertEquals("5559999", stored.get(1).getPhone());
        assertEquals("Robert", stored.get(1).getName());
        assertEquals("Robert", ((TextView) row(main, 1).findViewById(R.id.contact_name)).getText().toString());
    }

    @Test
    public void deleteAsksAndRemovesOnYesOnly() {
        MainActivity main = startWithTwoNumbers();
        // The dialog opens twice: No comes first and must leave both rows, then Yes removes Alice,
        // leaving only Bob.
        for (int button : new int[]{AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE}) {
            row(main, 0).findViewById(R.id.delete_contact).performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Remove contact", shadowOf(dialog).getTitle().toString());
            // The message joins phone and name with CRLF and shows the number as typed.
            assertEquals("Phone: 555 12-34\r\nName: Alice", shadowOf(dialog).getMessage().toString());
            dialog.getButton(button).performClick();
            // Idles the looper so any work the button posts runs before the list count is checked.
            ShadowLooper.idleMainLooper();
            if (button == AlertDialog.BUTTON_NEGATIVE) {
                assertEquals(2, contactList(main).getAdapter().getCount());
            }
        }
        assertEquals(1, contactList(main).getAdapter().getCount());
        assertEquals(1, storedContacts().size());
        assertEquals("Bob", storedContacts().get(0).getName());
    }

    @Test
    public void clearBackAndMoreApps() {
        EditActivity edit = Robolectric.buildActivity(EditActivity.class, openAdd(start())).setup().get();
        edit.editPhone.setText("5551234");
        edit.editName.setText("Alice");
        // Clear empties both fields at once.
        edit.btnClear.performClick();
        assertEquals("", edit.editPhone.getText().toString());
        assertEquals("", edit.editName.getText().toString());

        edit.btnBack.performClick();
        // Back starts MainActivity explicitly rather than only finishing.
        assertEquals(MainActivity.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());

        Menu menu = new RoboMenu(edit);
        // onCreateOptionsMenu is called by hand on a RoboMenu so the item's title can be read.
        // clickMenuItem then drives the selection, which starts a view intent.
        edit.onCreateOptionsMenu(menu);
        assertEquals("More apps", menu.findItem(R.id.action_more_apps).getTitle().toString());
        shadowOf(edit).clickMenuItem(R.id.action_more_apps);
        Intent moreApps = shadowOf(edit).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, moreApps.getAction());
        assertEquals("https://play.google.com/store/apps/developer?id=Sample+Studio", moreApps.getDataString());
    }

    @Test
    public void numbersMatchIgnoringOnlySpacesAndHyphens() {
        List<Contact> list = new ArrayList<Contact>();
        // Matching drops only spaces and hyphens, so 555 12-34 and 5551234 count as one entry and
        // 5-55 1234 is found. The plus sign keeps +5551234 distinct, so adding it makes two.
        new Contact("555 12-34", "A").addToList(list);
        new Contact("5551234", "B").addToList(list);
        assertEquals(1, list.size());
        assertTrue(new Contact("5-55 1234", "C").checkInList(list));
        assertFalse(new Contact("+5551234", "D").checkInList(list));
        new Contact("+5551234", "D").addToList(list);
        assertEquals(2, list.size());
    }
}
