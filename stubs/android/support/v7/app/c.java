/*
 * Stand-in for the support library's activity under its shrunk name `c`; no served package holds
 * it. It is a plain framework activity whose g() hands out the action bar, see a.
 */
package android.support.v7.app;

import android.app.Activity;

public class c extends Activity {

    public a g() {
        return new a(getActionBar());
    }
}
