// Stand-in for the phone's hidden telephony service, which the device hands out at run time.
// android-all's copy has no endCall(), the one member that Blocker calls.
package com.android.internal.telephony;

public interface ITelephony {
    boolean endCall();
}
