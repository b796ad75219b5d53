/*
 * Loads the blocked contacts and the call history from two preference files, stored as Gson JSON,
 * into two static lists once per process. It then hands out those same lists for callers to change
 * in place. getInstance must run before the lists hold stored data, because getList and getHistory
 * return the static lists whether or not loading has happened.
 */
package com.talrono.callblocker;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talrono.callblocker.data.Contact;
import com.talrono.callblocker.data.History;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the blocked contacts and the call history, loaded once per process from the JSON that
 * EditActivity and Blocker write. The lists are edited in place and written back by the callers.
 */
public class Singleton {
    private static Singleton instance = null;
    private static final List<Contact> listContacts = new ArrayList<Contact>();
    private static final List<History> listHistory = new ArrayList<History>();

    /**
     * A missing preference gives null from Gson and leaves that list empty. Parsed entries are
     * appended rather than assigned, so a second construction would duplicate them. The null check
     * in getInstance prevents that.
     */
    private Singleton(Context context) {
        Gson gson = new Gson();
        String sContacts = context.getSharedPreferences("list_contacts", Context.MODE_PRIVATE).getString("global_list_contacts", null);
        List<Contact> contacts = gson.fromJson(sContacts, new TypeToken<List<Contact>>(){}.getType());
        if (contacts != null) {
            listContacts.addAll(contacts);
        }
        String sHistory = context.getSharedPreferences("list_history", Context.MODE_PRIVATE).getString("global_list_history", null);
        List<History> history = gson.fromJson(sHistory, new TypeToken<List<History>>(){}.getType());
        if (history != null) {
            listHistory.addAll(history);
        }
    }

    /**
     * Synchronized so two threads asking at once cannot both construct and load the lists.
     */
    public static synchronized Singleton getInstance(Context context) {
        if (instance == null) {
            instance = new Singleton(context);
        }
        return instance;
    }

    public static List<Contact> getList() {
        return listContacts;
    }

    public static List<History> getHistory() {
        return listHistory;
    }
}
