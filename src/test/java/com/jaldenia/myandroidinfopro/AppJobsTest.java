/*
 * Drives the app end to end under Robolectric. Each test launches TabActivity, taps one options
 * menu entry through the toolbar, lets the main looper run, then inspects the intent, toast or
 * dialog that resulted. The helpers chain: launch builds and idles an activity, select launches a
 * tab and taps an entry, started pops the next started intent, and openPrivacy replays the
 * captured privacy intent into a real PrivacyActivity. onlyBrowserInstalled turns on activity
 * resolution so that intents no app answers fail, which drives the code under test into its
 * fallback paths.
 */
package com.jaldenia.myandroidinfopro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.TextView;
import java.util.Locale;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/** The jobs of the app, each run from its start as the app joins them. */
@RunWith(RobolectricTestRunner.class)
public class AppJobsTest {

    /**
     * Package of the app under test; the share link and the rate listing are checked against it.
     */
    private static final String OWN_PACKAGE = "com.jaldenia.myandroidinfopro";

    /**
     * Robolectric's application; its strings and package manager are the ones the code under test
     * sees.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The support library places its Toolbar under appcompat's action_bar id, so tests read its
     * title, menu and navigation icon from there.
     */
    private static Toolbar actionBar(Activity activity) {
        return activity.findViewById(android.support.v7.appcompat.R.id.action_bar);
    }

    /**
     * setup runs the activity through its lifecycle up to resumed; idling the main looper then
     * runs any work posted during that before the caller inspects the activity.
     */
    private static <T extends Activity> T launch(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Launches TabActivity and taps the options menu entry itemId. */
    private static TabActivity select(int itemId) {
        TabActivity tab = launch(TabActivity.class, null);
        // performIdentifierAction returns true only when a handler consumed the item, so this also
        // checks that TabActivity returned true for the entry.
        assertTrue(actionBar(tab).getMenu().performIdentifierAction(itemId, 0));
        // Lets work posted by the menu handler run before the caller checks its effects.
        shadowOf(Looper.getMainLooper()).idle();
        return tab;
    }

    private static Intent started(Activity activity) {
        // getNextStartedActivity removes the intent from the shadow's queue, so each call yields
        // the next start and a second call for the same start gives null.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String startedUri(Activity activity) {
        Intent intent = started(activity);
        // Store, web, site and page links are all expected as ACTION_VIEW, which is checked before
        // the data string is returned.
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    private PrivacyActivity openPrivacy() {
        TabActivity tab = select(R.id.action_privacy);
        // TabActivity finishes after starting the privacy screen, because leaving that screen
        // starts a fresh tab.
        assertTrue(tab.isFinishing());
        Intent intent = started(tab);
        assertEquals(PrivacyActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric does not start the recorded activity by itself, so the captured intent is
        // used to build the privacy screen as the system would.
        return launch(PrivacyActivity.class, intent);
    }

    /** Only a browser is installed: no store app and no WhatsApp. */
    private void onlyBrowserInstalled() throws Exception {
        // With checkActivities on, startActivity throws for an intent that no registered activity
        // resolves, so market and WhatsApp intents fail here.
        shadowOf(app).checkActivities(true);
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        ShadowPackageManager packageManager = shadowOf(app.getPackageManager());
        packageManager.addActivityIfNotPresent(browser);
        // The browser answers only http VIEW intents with the default category; the web store
        // fallback uses http, so it resolves while market links do not.
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        packageManager.addIntentFilterForActivity(browser, filter);
    }

    @Test
    public void startShowsAppNameAndMenuReachingEachJob() {
        // The launcher intent must name TabActivity, so the manifest must declare it as the main
        // launcher entry.
        assertEquals(TabActivity.class.getName(),
                app.getPackageManager().getLaunchIntentForPackage(OWN_PACKAGE).getComponent().getClassName());
        TabActivity tab = launch(TabActivity.class, null);
        assertEquals(app.getString(R.string.app_name), actionBar(tab).getTitle().toString());
        Menu menu = actionBar(tab).getMenu();
        // This order must match the menu resource; adding, removing or reordering entries there
        // fails the size check or the loop.
        int[] entries = {R.id.action_share, R.id.action_rate, R.id.action_about, R.id.action_facebook,
                R.id.action_pro, R.id.action_privacy};
        assertEquals(entries.length, menu.size());
        for (int i = 0; i < entries.length; i++) {
            assertEquals(entries[i], menu.getItem(i).getItemId());
        }
    }

    @Test
    public void privacyEntryOpensPrivacyScreen() {
        PrivacyActivity privacy = openPrivacy();
        Toolbar bar = actionBar(privacy);
        assertEquals(app.getString(R.string.title_activity_privacy), bar.getTitle().toString());
        int upAndHome = ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_HOME;
        // Masking with both flags checks that up and home are shown, whatever other display
        // options are set.
        assertEquals(upAndHome, privacy.getSupportActionBar().getDisplayOptions() & upAndHome);
        // The navigation icon is identified by the drawable resource it was created from.
        assertEquals(R.drawable.back_w, shadowOf(bar.getNavigationIcon()).getCreatedFromResId());
        TextView text = privacy.findViewById(R.id.textPrivacy);
        assertEquals(app.getString(R.string.privacy_text), text.getText().toString());
    }

    @Test
    public void feedbackLinkSendsMailWithDeviceDetails() {
        PrivacyActivity privacy = openPrivacy();
        TextView text = privacy.findViewById(R.id.textPrivacy);
        Spanned spanned = (Spanned) text.getText();
        ClickableSpan[] links = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        // Exactly one clickable span is expected; its linked text ends in a period, while the mail
        // recipient below does not.
        assertEquals("support@developer.example.", spanned.subSequence(
                spanned.getSpanStart(links[0]), spanned.getSpanEnd(links[0])).toString());

        // Calling onClick directly runs the span's handler without a touch event.
        links[0].onClick(text);

        Intent chooser = started(privacy);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The mail is wrapped in a chooser, so the SEND intent is read from the chooser's
        // EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[] {"support@developer.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(app.getString(R.string.app_name) + " Feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        // Each detail line must appear in the body; the manufacturer is upper-cased and the locale
        // appears as Locale.toString gives it.
        for (String detail : new String[] {
                "App version: 1.0.2", "Manufacturer: " + Build.MANUFACTURER.toUpperCase(), "Model: " + Build.MODEL,
                "Android version: " + Build.VERSION.RELEASE, "Kernel version: " + System.getProperty("os.version"),
                "Fingerprint: " + Build.FINGERPRINT, "Locale: " + Locale.getDefault()}) {
            // Passing the detail as the message names the line that is missing.
            assertTrue(detail, body.contains(detail));
        }
        assertEquals("Thank you for sharing your feedback", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackWithoutMailAppStillThanks() {
        PrivacyActivity privacy = openPrivacy();
        // Activity checking is turned on after the screen opens, so the mail chooser cannot
        // resolve; the click must still end in the thank-you toast rather than throw.
        shadowOf(app).checkActivities(true);
        TextView text = privacy.findViewById(R.id.textPrivacy);
        ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class)[0].onClick(text);
        assertEquals("Thank you for sharing your feedback", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Leaving the privacy screen must start TabActivity, finish the screen and set slide_in_right
     * and slide_out_right as its transition animations.
     */
    private void assertLeftForNewTab(PrivacyActivity privacy) {
        assertEquals(TabActivity.class.getName(), started(privacy).getComponent().getClassName());
        assertTrue(privacy.isFinishing());
        assertEquals(R.anim.slide_in_right, shadowOf(privacy).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.slide_out_right, shadowOf(privacy).getPendingTransitionExitAnimationResourceId());
    }

    @Test
    public void backAndHomeLeavePrivacyScreenForTab() {
        PrivacyActivity privacy = openPrivacy();
        // Both down and up are sent because the activity treats back as pressed on key up.
        privacy.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        privacy.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertLeftForNewTab(privacy);

        // A fresh privacy screen is opened, since the first one has already finished.
        privacy = openPrivacy();
        // android.R.id.home is the up arrow that the privacy screen shows in its toolbar.
        assertTrue(shadowOf(privacy).clickMenuItem(android.R.id.home));
        assertLeftForNewTab(privacy);
    }

    @Test
    public void shareSendsTextToWhatsApp() {
        Intent share = started(select(R.id.action_share));
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // The share is addressed to the WhatsApp package directly rather than through a chooser.
        assertEquals("com.whatsapp", share.getPackage());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)
                .contains("https://play.google.com/store/apps/details?id=" + OWN_PACKAGE));
    }

    @Test
    public void shareWithoutWhatsAppShowsDialog() throws Exception {
        // Without WhatsApp the addressed send cannot resolve, so a dialog with the WhatsApp title,
        // icon and a custom view must appear instead.
        onlyBrowserInstalled();
        select(R.id.action_share);
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(app.getString(R.string.whatsapp_title), dialog.getTitle().toString());
        assertEquals(R.drawable.ws, dialog.getIconId());
        assertNotNull(dialog.getView());
    }

    @Test
    public void aboutDialogShowsDetailsAndItsButtonsClose() {
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // The operator name feeds the OS line of the about message, where it is upper-cased to
        // EXAMPLE TEL.
        shadowOf(telephony).setNetworkOperatorName("Example Tel");
        TabActivity tab = select(R.id.action_about);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.app_name), shadowOf(dialog).getTitle().toString());
        String message = shadowOf(dialog).getMessage().toString();
        for (String detail : new String[] {
                "Version 1.0.2", app.getString(R.string.nameDev), "www.developer@mail.example", app.getString(R.string.cR),
                Build.MANUFACTURER.toUpperCase() + ", " + Build.MODEL, "OS: " + Build.VERSION.RELEASE + ", EXAMPLE TEL"}) {
            assertTrue(detail, message.contains(detail));
        }

        // The positive button opens the developer site and closes the dialog.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://developer.example", startedUri(tab));
        assertFalse(dialog.isShowing());

        // A second about dialog is opened because the first one was dismissed; the negative button
        // only closes it.
        select(R.id.action_about);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void rateOpensOwnStoreListing() {
        TabActivity tab = select(R.id.action_rate);
        // The toast shows before the store listing opens.
        assertEquals(app.getString(R.string.rate), ShadowToast.getTextOfLatestToast());
        assertEquals("market://details?id=" + OWN_PACKAGE, startedUri(tab));
    }

    @Test
    public void proEntryOpensProStoreListing() {
        TabActivity tab = select(R.id.action_pro);
        assertEquals(app.getString(R.string.thanksPro), ShadowToast.getTextOfLatestToast());
        assertEquals("market://details?id=com.jaldenia.systemdetailspro", startedUri(tab));
    }

    @Test
    public void openAppInStoreOpensListingOfGivenPackage() {
        TabActivity tab = launch(TabActivity.class, null);
        // Called directly, since no menu entry passes another package.
        AppActions.openAppInStore(tab, "org.example.app");
        assertEquals("market://details?id=org.example.app", startedUri(tab));
    }

    @Test
    public void storeLinksFallBackToWebListingWithoutStoreApp() throws Exception {
        onlyBrowserInstalled();
        // The web fallback uses http, not https, which is why the browser's http filter resolves
        // it.
        String web = "http://play.google.com/store/apps/details?id=";
        TabActivity tab = select(R.id.action_rate);
        assertEquals(app.getString(R.string.rate), ShadowToast.getTextOfLatestToast());
        assertEquals(web + OWN_PACKAGE, startedUri(tab));
        // select launches a new TabActivity, so this started intent is read from that new
        // instance.
        assertEquals(web + "com.jaldenia.systemdetailspro", startedUri(select(R.id.action_pro)));
        // The first tab's queue is empty again after the rate intent was taken, so this reads only
        // the new start.
        AppActions.openAppInStore(tab, "org.example.app");
        assertEquals(web + "org.example.app", startedUri(tab));
    }

    /**
     * Installing a package with the same name again replaces the earlier entry, so the test can
     * step the version code.
     */
    private void installFacebook(int versionCode) {
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        facebook.versionCode = versionCode;
        shadowOf(app.getPackageManager()).installPackage(facebook);
    }

    @Test
    public void facebookEntryFollowsInstalledAppVersion() {
        // Without the app installed, the web page address is opened.
        assertEquals("https://www.facebook.com/exampledeveloper", startedUri(select(R.id.action_facebook)));
        installFacebook(3002849);
        assertEquals("fb://page/000000000000000", startedUri(select(R.id.action_facebook)));
        installFacebook(3002850);
        assertEquals("fb://facewebmodal/f?href=https://www.facebook.com/exampledeveloper",
                startedUri(select(R.id.action_facebook)));
    }
}
