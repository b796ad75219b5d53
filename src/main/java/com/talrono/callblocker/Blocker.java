/*
 * Receives phone-state broadcasts and, when a call starts ringing, hangs it up through the hidden
 * ITelephony interface if block-all is "enable" or the number matches the stored block list. Each
 * blocked call is appended to the shared history list. That list is then rewritten as JSON to
 * preferences and announced with a local "update_history" broadcast. A stored counter of blocked
 * calls then decides when an interstitial ad is requested and shown.
 */
package com.talrono.callblocker;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ITelephony;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talrono.callblocker.data.Contact;
import com.talrono.callblocker.data.History;

import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class Blocker extends BroadcastReceiver {
    private static final int MODE_WORLD_READABLE = 1;
    AdRequest adRequest;
    private SharedPreferences myPrefs;
    /**
     * Both are filled during onReceive for the history entry of the call being blocked.
     */
    private String incommingNumber;

    private String incommingName = null;
    InterstitialAd intersial;
    private ITelephony telephonyService;

    public void onReceive(Context context, Intent intent) {
        Bundle bd = intent.getExtras();
        String state = bd.getString("state");
        // Only the ringing state is handled; offhook and idle broadcasts, or a missing state
        // extra, do nothing.
        if (state != null && state.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_RINGING)) {
            this.incommingNumber = bd.getString("incoming_number");
            String isStatus = context.getSharedPreferences("block_all_status", Context.MODE_PRIVATE).getString("block_all_contacts", null);
            // Block-all takes precedence: when that preference is "enable", short-circuit
            // evaluation skips the list lookup.
            if ((isStatus != null && isStatus.equals("enable")) || checkInList(this.incommingNumber, context)) {
                // blockCall catches its own exceptions, so the call is logged as blocked even when
                // hanging up failed.
                blockCall(context, bd);
                Date currentTime = new Date();
                String callDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(currentTime);
                // Falls back to "unknown" when the contacts lookup finds nothing.
                this.incommingName = getContactDisplayNameByNumber(this.incommingNumber, context);
                // The same getInstance(context) call comes before each static Singleton getter
                // throughout this code.
                Singleton.getInstance(context);
                Singleton.getHistory().add(new History(this.incommingNumber, this.incommingName, callDate));
                Gson writing_history = new Gson();
                // An anonymous TypeToken subclass keeps the generic List<History> type for Gson's
                // serializer.
                Type listT = new TypeToken<List<History>>() {
                }.getType();
                Singleton.getInstance(context);
                String listHistoryJsonUpdate = writing_history.toJson(Singleton.getHistory(), listT);
                // The entire history list is rewritten under one key on each block, then listeners
                // are told through a local broadcast.
                SharedPreferences.Editor editor = context.getSharedPreferences("list_history", Context.MODE_PRIVATE).edit();
                editor.putString("global_list_history", listHistoryJsonUpdate);
                editor.commit();
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("update_history"));
                final SharedPreferences preferences = context.getSharedPreferences("check_counter", Context.MODE_PRIVATE);
                // Counts blocked calls since the last ad load; for example a stored 3 becomes 4,
                // which passes the > 3 test and triggers an ad request.
                int check_counter = preferences.getInt("check_counter_str", 0) + 1;
                final SharedPreferences.Editor editorCounter = preferences.edit();
                editorCounter.putInt("check_counter_str", check_counter);
                editorCounter.commit();
                if (preferences.getInt("check_counter_str", 0) > 3) {
                    this.adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice("932BC0F3A6CE1358D9188149103BBE6E").addTestDevice("763FDD86ECB4C08618E736044A27EA7B").addTestDevice("B53FB0A64A7E1F79B0014B6A494BF37E").addTestDevice("C2BC5B3947C1F9C9F2E9A7452583C299").addTestDevice("7FC51DDEC19DAEA781D4E2C53347FC12").addTestDevice("15708F0D300B92635D05A45249A33E17").build();
                    this.intersial = new InterstitialAd(context);
                    this.intersial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
                    // The counter resets only when an ad actually loads, so after a failed load
                    // every later blocked call requests again.
                    this.intersial.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            editorCounter.putInt("check_counter_str", 0);
                            editorCounter.commit();
                            Blocker.this.intersial.show();
                        }
                    });
                    this.intersial.loadAd(this.adRequest);
                }
            }
        }
    }

    /**
     * Wraps the number in a throwaway Contact with a placeholder name and lets Contact.checkInList
     * decide whether it matches the stored list.
     */
    public boolean checkInList(String numberCall, Context context) {
        Contact curContact = new Contact(numberCall, "tmp");
        Singleton.getInstance(context);
        return curContact.checkInList(Singleton.getList());
    }

    public void blockCall(Context context, Bundle bd) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService("phone");
        try {
            // hidden ITelephony reached through reflection to hang up
            Class<?> c = Class.forName(telephony.getClass().getName());
            // getITelephony is private on TelephonyManager, so setAccessible is needed before
            // invoke; any failure in this chain lands in the catch, which only prints a stack
            // trace.
            Method m = c.getDeclaredMethod("getITelephony");
            m.setAccessible(true);
            this.telephonyService = (ITelephony) m.invoke(telephony);
            this.telephonyService.endCall();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Looks up the number through PhoneLookup and returns the first match's display_name, or
     * "unknown" when the cursor is null or empty; the finally block closes the cursor on every
     * path, including the return.
     */
    public String getContactDisplayNameByNumber(String number, Context context) {
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        String name = "unknown";
        ContentResolver contentResolver = context.getContentResolver();
        Cursor contactLookup = contentResolver.query(uri, new String[]{"_id", "display_name"}, null, null, null);
        try {
            if (contactLookup != null) {
                if (contactLookup.getCount() > 0) {
                    contactLookup.moveToNext();
                    name = contactLookup.getString(contactLookup.getColumnIndex("display_name"));
                }
            }
            return name;
        } finally {
            if (contactLookup != null) {
                contactLookup.close();
            }
        }
    }
}
