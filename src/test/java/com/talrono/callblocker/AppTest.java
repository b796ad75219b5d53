/*
 * Base class for the app's Robolectric tests. It supplies a runner that keeps ITelephony out of
 * Robolectric's instrumented class loading, and a TelephonyManager shadow whose ITelephony counts
 * endCall() calls. It also resets shared state before each test and offers helpers that start the
 * main screen, save a number through the edit screen and broadcast phone-state changes. Every test
 * therefore begins with empty Singleton lists and an ended-call count of zero, whatever ran before
 * it in the same process.
 */
package com.talrono.callblocker;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ITelephony;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTelephonyManager;

/**
 * Runs the app under Robolectric with the device's part of a call: a telephony service that
 * counts the calls that Blocker ends.
 */
@RunWith(AppTest.Runner.class)
@Config(shadows = AppTest.ShadowPhone.class)
public abstract class AppTest {

    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            // android-all's ITelephony has no endCall(): the stand-in in stubs/ is loaded instead.
            return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                    .doNotAcquireClass("com.android.internal.telephony.ITelephony").build();
        }
    }

    @Implements(TelephonyManager.class)
    public static class ShadowPhone extends ShadowTelephonyManager {
        /**
         * Static so each anonymous ITelephony instance counts into one place and tests read it
         * directly; newProcessState sets it back to 0.
         */
        static int endedCalls = 0;

        /**
         * Shadows TelephonyManager's hidden getITelephony, so every caller gets a new counting
         * instance; the count is still shared through the static field.
         */
        @Implementation
        protected static ITelephony getITelephony() {
            return new ITelephony() {
                @Override
                public boolean endCall() {
                    endedCalls++;
                    return true;
                }
            };
        }
    }

    @Before
    public void newProcessState() {
        // The Singleton's lists live as long as the process, but each test gets new preferences.
        Singleton.getInstance(RuntimeEnvironment.getApplication());
        // getInstance runs first so the one-time load has already happened and cannot later add
        // stored rows back. Clearing then empties the lists that carried over from earlier tests.
        Singleton.getList().clear();
        Singleton.getHistory().clear();
        ShadowPhone.endedCalls = 0;
    }

    static MainActivity start() {
        // setup() takes the activity through create, start and resume, so its views and listeners
        // are ready when this returns.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static EditActivity save(EditActivity edit, String phone, String name) {
        edit.editPhone.setText(phone);
        edit.editName.setText(name);
        // Both fields are set before the click because the tests show that an empty phone or name
        // is refused.
        edit.btnSave.performClick();
        return edit;
    }

    static void addNumber(String phone, String name) {
        save(Robolectric.buildActivity(EditActivity.class).setup().get(), phone, name);
    }

    /** Delivers PHONE_STATE the way the system does, through the app's context. */
    static void call(String state, String number) {
        Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        intent.putExtra("state", state);
        intent.putExtra("incoming_number", number);
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        // Broadcast delivery waits on the main looper, so idling it runs the receiver before the
        // caller asserts anything.
        ShadowLooper.idleMainLooper();
    }

    static void ring(String number) {
        call(TelephonyManager.EXTRA_STATE_RINGING, number);
    }

    static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
