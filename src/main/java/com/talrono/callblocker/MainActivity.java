package com.talrono.callblocker;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.fentalix.app.blocker.call.R;
import com.selnovia.apprate.ExceptionHandler;

/**
 * The app's start: the blocked numbers, the call history and the block-all control that Blocker
 * reads.
 */
public class MainActivity extends ActionBarActivity {
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Records crashes once per process; the handler that was there before still runs.
        Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        // The instanceof check stops a recreated activity from wrapping the recorder inside
        // another recorder, so each crash is recorded once and passed on once.
        if (!(previousHandler instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(previousHandler, getApplicationContext()));
        }
        setContentView(R.layout.activity_main);
        final SharedPreferences blockAllStatus = getSharedPreferences("block_all_status", MODE_PRIVATE);
        CheckBox blockAll = (CheckBox) findViewById(R.id.block_all);
        // An absent key gives null, so the box starts unchecked until the first click stores a
        // value.
        blockAll.setChecked("enable".equals(blockAllStatus.getString("block_all_contacts", null)));
        // commit writes synchronously, so a call that rings right after a click already sees the
        // new value.
        blockAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Blocker blocks every call only when this is exactly "enable".
                blockAllStatus.edit().putString("block_all_contacts", isChecked ? "enable" : "disable").commit();
            }
        });
    }
}
