/*
 * Stand-in for the support library's action bar under its shrunk name `a`; no served package holds
 * it. Each call is handed on to the framework's android.app.ActionBar.
 */
package android.support.v7.app;

import android.app.ActionBar;

public class a {

    private final ActionBar actionBar;

    a(ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    public void a(int homeAsUpIndicator) {
        actionBar.setHomeAsUpIndicator(homeAsUpIndicator);
    }

    public void a(boolean showHomeAsUp) {
        actionBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    public void b(boolean showHome) {
        actionBar.setDisplayShowHomeEnabled(showHome);
    }

    public void a(CharSequence title) {
        actionBar.setTitle(title);
    }
}
