// Stand-in for appcompat-v7's ActionBarActivity, which no registry here serves. It is a
// support-v4 FragmentActivity, since the screens host support Fragments.
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

public class ActionBarActivity extends FragmentActivity {
}
