package com.jaldenia.myandroidinfopro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

/**
 * Helpers to share, rate and open store and social pages from an activity.
 */
public class AppActions {

    public static void openFacebookPage(Activity activity) {

        try {
            // getPackageInfo throws NameNotFoundException when the Facebook app is not installed,
            // which sends control to the browser fallback below.
            if (activity.getPackageManager().getPackageInfo("com.facebook.katana", 0).versionCode >= 3002850) {
                String facebookPageId = "exampledeveloper";
                Uri uri = Uri.parse("fb://facewebmodal/f?href=" + "https://www.facebook.com/" + facebookPageId);
                activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } else { /* older versions of fb app */
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/000000000000000")));
            }
        } catch (PackageManager.NameNotFoundException e) {
            try {
                // Reached only when the Facebook app is absent; if no browser handles the URL
                // either, the second ActivityNotFoundException is logged.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/exampledeveloper"))); /* catches and opens a url to the desired page */
            } catch (ActivityNotFoundException webException) {
                Log.e("exception", webException + "");
            }
        } catch (SecurityException | IllegalArgumentException | ActivityNotFoundException | NullPointerException e) {
            Log.e("exception", e + "");
        } catch (RuntimeException e) {
            Log.e("exception", e + "");
        } catch (Exception e) {
            Log.e("exception", e + "");
        }

    }

    public static void openAppInStore(Activity activity, String packageName) {

        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent i = new Intent(Intent.ACTION_VIEW, uri);
        try {
            activity.startActivity(i);
        } catch (android.content.ActivityNotFoundException e) {
            try {
                // Same id on the web listing URL, tried only after the market URI had no handler.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName))); /* catches and opens a url to the desired page */
            } catch (ActivityNotFoundException webException) {
                Log.e("exception", webException + "");
            }
        } catch (SecurityException | IllegalArgumentException | NullPointerException e) {
            Log.e("exception", e + "");
        } catch (RuntimeException e) {
            Log.e("exception", e + "");
        } catch (Exception e) {
            Log.e("exception", e + "");
        }

    }


    /**
     * setPackage limits the ACTION_SEND intent to the WhatsApp package, so no chooser appears. If
     * that app is missing, startActivity throws ActivityNotFoundException, and the catch shows an
     * explanatory dialog instead of the share.
     */
    public static void shareViaWhatsApp(Activity activity) {

        Intent waIntent = new Intent(Intent.ACTION_SEND);
        waIntent.setType("text/plain");
        waIntent.setPackage("com.whatsapp");
        waIntent.putExtra(Intent.EXTRA_TEXT, "Cool Android app \"CPU-Z Hardware pro\", Complete hardware information app for your Android Smartphone with all details. Click here: https://play.google.com/store/apps/details?id=com.jaldenia.myandroidinfopro");

        try {
            activity.startActivity(waIntent);
        } catch (android.content.ActivityNotFoundException ex) {
            // Inflated with a null root and attachToRoot false, so the view has no parent until
            // setView hands it to the dialog.
            View view = activity.getLayoutInflater().inflate(R.layout.activity_about_us, null, false);
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setIcon(R.drawable.ws);
            builder.setTitle(R.string.whatsapp_title);
            builder.setView(view);
            // The dialog returned by create() is discarded; show() on the builder creates and
            // displays its own dialog.
            builder.create();
            builder.show();
        } catch (SecurityException | IllegalArgumentException | NullPointerException e) {
            Log.e("exception", e + "");
        } catch (RuntimeException e) {
            Log.e("exception", e + "");
        } catch (Exception e) {
            Log.e("exception", e + "");
        }
    }


    public static void showAboutDialog(final Activity activity) {

        // The carrier name comes from the network operator and is upper-cased with the
        // manufacturer for the device line of the message.
        TelephonyManager manager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        String carrierName = manager.getNetworkOperatorName();
        String upperManufacturer = Build.MANUFACTURER.toUpperCase();
        String upperCarrierName = carrierName.toUpperCase();


        new AlertDialog.Builder(activity)
                .setIcon(R.drawable.flag_rupee)
                .setTitle(activity.getString(R.string.app_name))
                .setMessage(activity.getString(R.string.magicalApp) + " 1.0.2 " + "\n"
                        + activity.getString(R.string.nameDev) + "\n"
                        + "\n" + "www.developer@mail.example"
                        + "\n" + activity.getString(R.string.cR) + "\n"
                        + "\n" + upperManufacturer + ", " + Build.MODEL + "\n" + "OS: " + Build.VERSION.RELEASE + ", " + upperCarrierName)
                .setPositiveButton(activity.getString(R.string.btnKnowMore),
                        new DialogInterface.OnClickListener() {

                            // Tries to open the developer's web page and then cancels the dialog;
                            // cancel sits after the try, so the dialog closes whether or not the
                            // launch succeeded.
                            public void onClick(DialogInterface dialog,
                                                int which) {

                                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://developer.example"));
                                try {
                                    activity.startActivity(i);
                                } catch (ActivityNotFoundException e) {
                                    Log.e("exception", e + "");
                                } catch (OutOfMemoryError | SecurityException | IllegalStateException | NullPointerException e) {
                                    Log.e("exception", e + "");
                                } catch (RuntimeException e) {
                                    Log.e("exception", e + "");
                                } catch (Exception e) {
                                    Log.e("exception", e + "");
                                }

                                dialog.cancel();

                            }


                        }

                )

                .setNegativeButton(activity.getString(R.string.btnThanks),
                        new DialogInterface.OnClickListener() {

                            // Only dismisses the dialog; any exception from cancel is logged so
                            // the click cannot crash the activity.
                            public void onClick(DialogInterface dialog,
                                                int which) {

                                try {

                                    dialog.cancel();

                                } catch (OutOfMemoryError | SecurityException | IllegalStateException | ActivityNotFoundException | NullPointerException e) {
                                    Log.e("exception", e + "");
                                } catch (RuntimeException e) {
                                    Log.e("exception", e + "");
                                } catch (Exception e) {
                                    Log.e("exception", e + "");
                                }
                            }

                        }
                ).show();
    }

    /**
     * Opens this app's own store listing, taking the id from activity.getPackageName(). The toast
     * is shown before any launch, so it appears even when both store and web launches fail.
     */
    public static void rateApp(Activity activity) {

        final String appPackageName = activity.getPackageName(); /* getPackageName() from Context or Activity object */
        Toast.makeText(activity, activity.getString(R.string.rate),
                Toast.LENGTH_SHORT).show();

        Uri uri = Uri.parse("market://details?id=" + appPackageName);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // If the market URI has no handler, the http Play URL is tried next. Other failures are
        // logged.
        try {
            activity.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName))); /* catches and opens a url to the desired page */
            } catch (ActivityNotFoundException webException) {
                Log.e("exception", webException + "");
            }
        } catch (SecurityException | IllegalArgumentException | NullPointerException e) {
            Log.e("exception", e + "");
        } catch (RuntimeException e) {
            Log.e("exception", e + "");
        } catch (Exception e) {
            Log.e("exception", e + "");
        }


    }


    /**
     * Same market-then-web flow as rateApp, but for a fixed package id and with a thank-you toast
     * shown first.
     */
    public static void openSystemDetailsProPage(Activity activity) {

        final String appPackageName = "com.jaldenia.systemdetailspro";
        Toast.makeText(activity, activity.getString(R.string.thanksPro),
                Toast.LENGTH_SHORT).show();

        Uri uri = Uri.parse("market://details?id=" + appPackageName);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            // ActivityNotFoundException moves to the web listing; the remaining catches only log,
            // and a failed web launch is logged too.
            activity.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName))); /* catches and opens a url to the desired page */
            } catch (ActivityNotFoundException webException) {
                Log.e("exception", webException + "");
            }
        } catch (SecurityException | IllegalArgumentException | NullPointerException e) {
            Log.e("exception", e + "");
        } catch (RuntimeException e) {
            Log.e("exception", e + "");
        } catch (Exception e) {
            Log.e("exception", e + "");
        }


    }


}
