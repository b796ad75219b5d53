/*
 * Records when any uncaught exception happens, in the rating preferences, then passes the
 * exception on to the handler that was installed before.
 */
package com.selnovia.apprate;

import android.content.Context;
import android.content.SharedPreferences;

public class ExceptionHandler implements Thread.UncaughtExceptionHandler {
   private final SharedPreferences settings;
   private Thread.UncaughtExceptionHandler defaultExceptionHandler;

   public ExceptionHandler(Thread.UncaughtExceptionHandler pDefaultExceptionHandler, Context context) {
      this.settings = context.getSharedPreferences("app_rate_prefs", Context.MODE_PRIVATE);
      this.defaultExceptionHandler = pDefaultExceptionHandler;
   }

   @Override
   public void uncaughtException(Thread t, Throwable e) {
      // commit() writes synchronously, so the timestamp is stored before the default handler can
      // end the process.
      settings.edit().putLong("last_crash", System.currentTimeMillis()).commit();
    // pass on to the system crash handler
      defaultExceptionHandler.uncaughtException(t, e);
   }

}
