/*
 * A ContentProvider registered under the contacts authority, answering three kinds of query from
 * rows that tests add. The data table gives a contact's phone rows, phone_lookup finds contacts
 * whose number has the same digits, and any other path finds a contact by its id. Rows get ids 1,
 * 2, 3 and so on in the order add is called.
 */
package com.talrono.callblocker;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's contacts, which Robolectric lacks: answers the contact, data and phone lookup
 * queries from the rows that a test adds.
 */
public class TestContacts extends ContentProvider {
    /** Each row: contact id, display name, phone number or null. */
    private final List<String[]> rows = new ArrayList<String[]>();

    static TestContacts register() {
        return Robolectric.setupContentProvider(TestContacts.class, ContactsContract.AUTHORITY);
    }

    Uri add(String name, String phone) {
        // Ids count up from 1 by list size, and rows are never removed, so they stay unique. The
        // returned contact URI ends in that id, the form a picker result carries.
        String id = String.valueOf(rows.size() + 1);
        rows.add(new String[]{id, name, phone});
        return Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, id);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String table = uri.getPathSegments().get(0);
        if (table.equals("data")) {
            MatrixCursor phones = new MatrixCursor(new String[]{"_id", "data1", "data2", "data3"});
            for (String[] row : rows) {
                // selectionArgs[0] is read as the contact id. A row with no phone adds nothing, so
                // the cursor comes back empty. Column data2 holds 2, the mobile phone type.
                if (row[0].equals(selectionArgs[0]) && row[2] != null) {
                    phones.addRow(new Object[]{row[0], row[2], 2, null});
                }
            }
            return phones;
        }
        MatrixCursor contacts = new MatrixCursor(new String[]{"_id", "display_name"});
        // For phone_lookup the last segment is the number being looked up; for other paths it is
        // the contact id.
        String key = uri.getLastPathSegment();
        for (String[] row : rows) {
            // Phone lookups compare digits only, so 555-12 34 matches 5551234; a row with no phone
            // never matches.
            boolean match = table.equals("phone_lookup")
                    ? row[2] != null && digits(row[2]).equals(digits(key)) : row[0].equals(key);
            if (match) {
                contacts.addRow(new Object[]{row[0], row[1]});
            }
        }
        return contacts;
    }

    private static String digits(String phone) {
        // Keeps digits and the plus sign, so +5551234 and 5551234 stay different.
        return phone.replaceAll("[^0-9+]", "");
    }

    @Override
    public boolean onCreate() {
        // There is nothing to load; returning true reports that the provider started.
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
