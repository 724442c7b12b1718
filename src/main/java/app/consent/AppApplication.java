/*
 * Holds app-wide ad, consent and UI state and gives activities shared helpers. Interstitials take
 * two steps. showInterstitialIfReady loads an ad into the shared interstitialAd field through
 * InterstitialLoadCallback, and showInterstitialWithDelay later shows the stored ad after a short
 * loading dialog, recording the time in the ConsentState that getAppSettings returns. Banners are
 * built by loadBanner into the activity's banner container. Subclasses supply isAdsAllowed,
 * getAppSettings and initializeAds. onCreate must run before the other helpers, because it sets
 * density for dpToPx and adMobHelper and then calls initializeAds. The remaining methods cover
 * dialogs, toasts, permission requests, night mode, sharing, the support mail and store links.
 */
package app.consent;

import config.keys.SettingsKeys;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.UiModeManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;

public abstract class AppApplication extends Application {
    /**
     * Set in onCreate from AdConsentListener.getInstance, after initializeAds has run, so it is
     * still null while initializeAds executes.
     */
    public AdConsentListener adsHelper;
    /**
     * The host for the loading dialog and the interstitial in showInterstitialWithDelay; while it
     * is null, nothing is shown.
     */
    public AdConsentActivity currentActivity = null;
    public boolean loadingInProgress = false;
    /**
     * Written by loadBanner each time it sends a collapsible banner request.
     */
    public long lastCollapsibleRequestMillis = 0L;
    /**
     * Read by loadBanner: a collapsible request needs more than 2000 ms to have passed since this
     * time.
     */
    public long lastPauseMillis = 0L;
    public helpers.ValueCodec valueCodec = new helpers.ValueCodec();
    public helpers.AdMobHelper adMobHelper = null;
    public helpers.StatsTracker statsTracker = new helpers.StatsTracker();
    /**
     * Pixels per dp, set in onCreate; it stays 0 until then, so dpToPx returns 0 before onCreate.
     */
    public float density = 0.0F;
    /**
     * Drives isModeAllowingAds, isModeAllowingInterstitial, getInterstitialIntervalMillis and the
     * bar icons in EdgeToEdgeCallbacks. The default 0 counts as a mode without ads and makes
     * reportDailyInstall skip its work.
     */
    public int appMode = 0;
    /**
     * openStoreUrl does nothing while this is empty.
     */
    public String storeUrl = "";
    public String supportUrl = "";
    public String termsUrl = "";
    /**
     * True for about 500 ms after the banner listener callback in loadBanner fires.
     */
    public boolean bannerVisible = false;
    /**
     * Holds at most one ad. showInterstitialIfReady loads a new one only while this is null. It is
     * cleared after 4 hours, on load failure and by InterstitialContentCallback.e.
     */
    public InterstitialAd interstitialAd = null;
    /**
     * Package-private so that InterstitialLoadCallback can stamp it when an ad arrives; the 4-hour
     * expiry check reads it.
     */
    long interstitialLoadedMillis = 0L;
    /**
     * Stamped by InterstitialContentCallback.b.
     */
    public long lastFullScreenMillis = 0L;
    public boolean adsEnabled = false;

    static {
        // PendingIntent flags, with FLAG_IMMUTABLE or FLAG_MUTABLE added from API 31
        pendingFlagImmutable = Build.VERSION.SDK_INT <= Build.VERSION_CODES.R ? 0 : PendingIntent.FLAG_IMMUTABLE;
        pendingFlagUpdate = Build.VERSION.SDK_INT <= Build.VERSION_CODES.R ? PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        // pendingFlagCurrent is the only value made mutable. pendingFlagImmutable is 0 up to API
        // 30, so OR-ing it in changes nothing there.
        pendingFlagCurrent = Build.VERSION.SDK_INT <= Build.VERSION_CODES.R ? PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE;
        pendingFlagOneShot = Build.VERSION.SDK_INT <= Build.VERSION_CODES.R ? PendingIntent.FLAG_ONE_SHOT : PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE;
    }

    /**
     * Passes the display width in dp to AdSize.a. For example, 1080 px at density 2.75 gives
     * 392.7, which the int cast truncates to 392.
     */
    private AdSize computeAdSize(AdConsentActivity baseactivity) {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        baseactivity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        return AdSize.a(this, (int) ((float) displaymetrics.widthPixels / displaymetrics.density));
    }

    /**
     * Same as showInterstitialIfReady with no callback; it starts a load and shows nothing itself.
     */
    public void maybeShowInterstitial(ConsentState basesettings) {
        showInterstitialIfReady(basesettings, null);
    }

    /**
     * Only starts InterstitialAd.load into interstitialAd; showing is left to
     * showInterstitialWithDelay. Any exception is printed and the call returns normally.
     */
    public void showInterstitialIfReady(ConsentState basesettings, InterstitialCallback interstitialcallback) {
            try {
                // A held ad older than 14,400,000 ms (4 hours) is dropped, so the null check below
                // lets a fresh one load.
                if (interstitialAd != null && System.currentTimeMillis() - interstitialLoadedMillis > 14400000)
                    interstitialAd = null;
                // A load needs all of the following: no ad is held, ads are allowed and a network
                // is connected. It also needs the interval since the last show to have passed or
                // the mode to pass isModeAllowingInterstitial, and shouldAskForRating or
                // isModeAllowingAds to be true. Example: appMode 7, a last show 100 s ago and a
                // rating counter of 0 fail both alternatives (the interval is 300 s), so nothing
                // loads.
                if (((System.currentTimeMillis() - basesettings.lastInterstitialMillis > getInterstitialIntervalMillis()) || isModeAllowingInterstitial()) && isAdsAllowed() && isNetworkAvailable() && (basesettings.shouldAskForRating() || isModeAllowingAds()) && interstitialAd == null)
                    InterstitialAd.load(
                            this,
                            getResources().getString(Strings.interstitialAdUnitId),
                            new AdRequest.Builder().build(),
                            new InterstitialLoadCallback(this, interstitialcallback, basesettings));
            } catch (Exception exception) {
                exception.printStackTrace();
            }
    }

    /**
     * setCancelable(false) stops back presses and outside taps from closing the dialog; only OK
     * closes it, and its null listener just dismisses.
     */
    public void showMessageDialog(String message, Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(message).setPositiveButton(Strings.ok, null);
        android.app.Dialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Sends at most one successful install ping, because the AppInstallsDailyDone flag stops every
     * later attempt once it is set. Within 864,000,000 ms (10 days) of first install it sends a
     * background GET with appMode and the install time, setting the flag only on HTTP 200, so a
     * failure is retried on the next call. Past that window it sets the flag without a request.
     */
    public void reportDailyInstall(ConsentState basesettings) {
        try {
            long firstInstallMillis;
            // appMode 0 or no connected network skips everything and leaves the flag unset, so a
            // later call can still report.
            if (!basesettings.getBooleanPref("AppInstallsDailyDone", false) && appMode > 0 && isNetworkAvailable()) {
                firstInstallMillis = getPackageManager().getPackageInfo(getPackageName(), 0).firstInstallTime;
                if (System.currentTimeMillis() - firstInstallMillis < 864000000L)
                    (new Thread() {

                        // Runs on a new thread because Android throws when network I/O runs on the
                        // main thread.
                        public void run() {
                            try {
                                HttpsURLConnection httpsurlconnection = (HttpsURLConnection) (
                                        new URL((new StringBuilder())
                                                .append("https://vendor.example/aid.php?a=").append(appMode)
                                                .append("&t=").append(firstInstallMillis)
                                                .toString())).openConnection();
                                httpsurlconnection.setRequestMethod("GET");
                                // 0x7530 is 30,000 ms, used for both the connect and the read
                                // timeout.
                                httpsurlconnection.setConnectTimeout(0x7530);
                                httpsurlconnection.setReadTimeout(0x7530);
                                httpsurlconnection.connect();
                                // Any other response code leaves the flag false.
                                if (httpsurlconnection.getResponseCode() == HttpURLConnection.HTTP_OK)
                                    basesettings.putBooleanPref("AppInstallsDailyDone", true);
                                httpsurlconnection.disconnect();
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                        }

                    }).start();
                else
                    basesettings.putBooleanPref("AppInstallsDailyDone", true);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * An empty id adds no ID to the subject; a null id throws and is caught below.
     */
    public void sendSupportEmail(Activity activity, String id) {
        try {
            // SENDTO with a mailto: URI limits the targets to mail handlers.
            Intent intent = new Intent("android.intent.action.SENDTO");
            intent.setType("text/plain");
            intent.putExtra("android.intent.extra.EMAIL", new String[] {
                    "support@vendor.example"
            });
            PackageInfo packageinfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            // Example subject: "MyApp 1.2 (com.x.y), Maker Model (product), Android 14, ID: 42";
            // the ID part is appended only for a non-empty id.
            String subject = new StringBuilder()
                    .append(packageinfo.applicationInfo.loadLabel(getPackageManager()))
                    .append(" ").append(packageinfo.versionName)
                    .append(" (").append(packageinfo.packageName)
                    .append("), ").append(Build.MANUFACTURER)
                    .append(" ").append(Build.MODEL)
                    .append(" (").append(Build.PRODUCT)
                    .append("), Android ").append(Build.VERSION.RELEASE)
                    .append(id.length() <= 0 ? "" : (new StringBuilder()).append(", ID: ").append(id).toString())
                    .toString();
            intent.setData(Uri.parse((new StringBuilder())
                    .append("mailto:support@vendor.example?subject=")
                    .append(subject).toString()));
            // The subject is passed both in the URI query and as EXTRA_SUBJECT.
            intent.putExtra("android.intent.extra.SUBJECT", subject);
            activity.startActivity(intent);
            // If no app handles the intent, startActivity throws ActivityNotFoundException, and
            // the catch skips this toast.
            showToast(Strings.supportEmailToast);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Loads a banner with no callback; see loadBanner.
     */
    public void showBanner(String adUnitId, AdConsentActivity baseactivity) {
        loadBanner(adUnitId, baseactivity, null);
    }

    /**
     * Returns true when a held ad is queued to show. It shows a transparent loading dialog, then
     * after 1600 ms dismisses it, records the show time in memory and through putLongPref, and
     * shows the ad in immersive mode. Returns false if no ad is held, there is no live activity,
     * ads are not allowed or the interval has not passed. A true result does not ensure the ad
     * appears, because the activity may finish during the delay.
     */
    public boolean showInterstitialWithDelay(ConsentState basesettings) {
        try {
            // A null settings argument skips the interval check. Example: with appMode 2 the
            // interval is 180,000 ms, so a last show 120 s ago returns false.
            if (basesettings == null || System.currentTimeMillis() - basesettings.lastInterstitialMillis > getInterstitialIntervalMillis()) {
                if (interstitialAd != null && currentActivity != null && !currentActivity.isFinishing() && isAdsAllowed()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(currentActivity);
                    builder.setView(currentActivity.getLayoutInflater().inflate(Layouts.interstitialLoadingDialog, null));
                    final AlertDialog dialog = builder.create();
                    try {
                        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                    dialog.show();
                    (new Handler()).postDelayed(new Runnable() {
                        public void run() {
                            try {
                                // Checked again because currentActivity may have changed or
                                // finished during the 1.6 s wait.
                                if (currentActivity != null && !currentActivity.isFinishing()) {
                                    dialog.dismiss();
                                    if (interstitialAd != null) {
                                        // Uses getAppSettings rather than the method argument,
                                        // which may be null.
                                        ConsentState basesettings1 = getAppSettings();
                                        basesettings1.lastInterstitialMillis = System.currentTimeMillis();
                                        basesettings1.putLongPref(SettingsKeys.lastInterstitialShowKey, basesettings1.lastInterstitialMillis);
                                        interstitialAd.setImmersiveMode(true);
                                        interstitialAd.show(currentActivity);
                                        return;
                                    }
                                }
                            } catch (Exception exception1) {
                                exception1.printStackTrace();
                            }
                        }
                    }, 1600);
                    return true;
                }
            }
        } catch (Exception exception2) {
            exception2.printStackTrace();
        }
        return false;
    }

    /**
     * Toasts use the application context, so they need no activity.
     */
    public void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    public void showToastText(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void showLongToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_LONG).show();
    }

    /**
     * True only if every permission is granted; an empty array gives
     * true.
     */
    public boolean hasPermissions(String[] permissions) {
        boolean allGranted = true;
        // A null array throws NullPointerException.
        for (int i = 0; i < permissions.length; i++) {
            if(ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED)
                allGranted = false;
        }

        return allGranted;
    }

    /**
     * If any permission should show a rationale, a titled dialog explains it and its OK button
     * makes the system request. Otherwise no request is made here, and the settings dialog is
     * shown instead.
     */
    public void requestPermissions(final String[] permissions, String rationaleTitle, String rationaleMessage, String settingsMessage, final Activity activity, final int requestCode) {
        boolean flag;
        int j;
        int i = 0;
        flag = true;
        for(; i < permissions.length; i++) {
            // This is true after an earlier denial that was not marked "don't ask again". It is
            // false both when the permission was never asked for and when it was permanently
            // denied, and both of those cases go on to the settings dialog.
            if(ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i]))
                flag = false;
        }

        if(!flag) {
            showTitledDialog(rationaleTitle, rationaleMessage, activity, new android.content.DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialoginterface, int which) {
                    ActivityCompat.requestPermissions(activity, permissions, requestCode);
                }

            });
            return;
        }
        // Reuses flag, which is true at this point: it becomes false only if POST_NOTIFICATIONS is
        // in the list.
        for(j = 0; j < permissions.length; ++j)
            if(!permissions[j].equals("android.permission.POST_NOTIFICATIONS"))
        {
            continue;
        } else
        {
            flag = false;
            break;
        }

        // No settings dialog for a notification permission request from MainActivity
        if(flag || !activity.getLocalClassName().equals("MainActivity"))
            showPermissionRequiredDialog(settingsMessage, activity);
        return;
    }

    public void showDialogWithListener(String message, Activity activity, android.content.DialogInterface.OnClickListener onclicklistener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(message).setPositiveButton(Strings.ok, onclicklistener);
        android.app.Dialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    public void showTitledDialog(String title, String message, Activity activity, android.content.DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder (activity);
        builder.setTitle(title).setMessage(message).setPositiveButton(Strings.ok, listener);
        android.app.Dialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Offers a shortcut to this app's system details screen; a null or empty message falls back to
     * a fixed English text.
     */
    public void showPermissionRequiredDialog(String message, final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        String shownMessage = message;
        if (message == null || message.length() <= 0)
            shownMessage = "Go to Settings->Permissions and grant necessary permissions to use the app.";
        builder.setTitle("Permission required").setMessage(shownMessage).setNegativeButton("Cancel",
                new android.content.DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }

                }
        ).setPositiveButton("SETTINGS", new android.content.DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                // The package: URI selects this app's own page in the system settings.
                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse((new StringBuilder())
                        .append("package:").append(activity.getPackageName()).toString()));
                intent.addCategory("android.intent.category.DEFAULT");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            }

        });
        builder.create().show();
    }

    /**
     * Already granted: the accepted callback runs. Not granted: only the request is made and no
     * callback runs here. Null or empty array: the accepted callback runs.
     */
    public void checkPermissions(final String[] permissions, final AdConsentActivity.ConsentCallback consentcallback, final Activity activity, final int requestCode) {
        if (permissions != null && permissions.length > 0) {
            if (hasPermissions(permissions)) {
                consentcallback.onConsentAccepted();
                return;
            }
            // The outcome goes to the activity's onRequestPermissionsResult under requestCode, not
            // to consentcallback.
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
            return;
        } else {
            consentcallback.onConsentAccepted();
            return;
        }
    }

    /**
     * Maps darkMode 3 to night and 2 to day; any other value, including the ConsentState default
     * of 1, follows the system (AUTO). From API 31 the mode is set through
     * UiModeManager.setApplicationNightMode, which the system keeps per app. Below that it sets
     * the process-wide AppCompat default.
     */
    public void applyNightMode(int darkMode) {
        int delegateMode = AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM;
        int uiNightMode = UiModeManager.MODE_NIGHT_AUTO;
        switch(darkMode) {
            case 3:
                uiNightMode = UiModeManager.MODE_NIGHT_YES;
                delegateMode = AppCompatDelegate.MODE_NIGHT_YES;
                break;
            case 2:
                uiNightMode = UiModeManager.MODE_NIGHT_NO;
                delegateMode = AppCompatDelegate.MODE_NIGHT_NO;
                break;
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            ((UiModeManager)getSystemService("uimode")).setApplicationNightMode(uiNightMode);
        else
            AppCompatDelegate.setDefaultNightMode(delegateMode);

                    return;
    }

    /**
     * True for modes 2 to 6, 8, 9, 11 and 12. Modes 7 and 10 fall through to the final return and
     * give false, as do 1, 0 and any unlisted value.
     */
    public boolean isModeAllowingAds() {
        switch (appMode) {
            case 1:
                return false;
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 8:
            case 9:
            case 11:
            case 12:
                return true;
            case 7:
            case 10:
        }
        return false;
    }

    /**
     * Uses the same mode table as isModeAllowingAds, case for case.
     */
    public boolean isModeAllowingInterstitial() {
        switch (appMode) {
            case 1:
                return false;
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 8:
            case 9:
            case 11:
            case 12:
                return true;
            case 7:
            case 10:
        }
        return false;
    }

    /**
     * Decided by the subclass; loadBanner, its listener callback and both interstitial paths check
     * it.
     */
    public abstract boolean isAdsAllowed();

    /**
     * Sets the hidden ViewConfiguration field sHasPermanentMenuKey to false by reflection, so
     * hasPermanentMenuKey reports false and the action bar shows its overflow menu. Any failure,
     * such as a missing field or blocked access, is ignored.
     */
    public void disablePermanentMenuKey(Activity activity) {
        try {
            ViewConfiguration viewconfiguration = ViewConfiguration.get(activity);
            Field field = android.view.ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if (field != null) {
                field.setAccessible(true);
                field.setBoolean(viewconfiguration, false);
            }
        } catch (Exception ignored) {
        }
    }

    public long getInterstitialIntervalMillis() {
        // 180,000 ms (3 minutes) for modes 2, 3, 4, 6, 8, 9 and 12, otherwise 300,000 ms (5
        // minutes). Modes 5 and 11 allow ads but still get 5 minutes.
        return appMode != 2 && appMode != 3 && appMode != 4 && appMode != 6 && appMode != 12 && appMode != 8 && appMode != 9 ? 300000L : 180000L;
    }

    public int dpToPx(int dp) {
        // Truncates the result: at density 2.75, 10 dp gives 27 px.
        return (int) ((float) dp * density);
    }

    public int getColorCompat(int colorId) {
        return ContextCompat.getColor(this, colorId);
    }

    public void onCreate() {
        super.onCreate();
        // adMobHelper and density are set before initializeAds runs, so a subclass's initializeAds
        // can use them.
        adMobHelper = new helpers.AdMobHelper(this);
        // applyDimension of 1 dip yields the screen's pixels per dp, for example 2.75.
        density = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.0F, getResources().getDisplayMetrics());
        initializeAds();
        adsHelper = AdConsentListener.getInstance(getApplicationContext());
        // Inset handling is registered only from API 35, the level at which apps targeting it are
        // drawn edge to edge.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM)
            registerActivityLifecycleCallbacks(new EdgeToEdgeCallbacks(this));
    }

    public String getStringById(int resId) {
        return getResources().getString(resId);
    }

    public abstract ConsentState getAppSettings();

    /**
     * Opens a publisher search through the market: scheme. NEW_TASK is needed because the activity
     * starts from the application context. Without a handler the exception is printed.
     */
    public void openStoreListing() {
        try {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse("market://search?q=pub:\"Example Studio\""));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public void openStoreUrl() {
        try {
            // Does nothing while storeUrl is empty.
            if (storeUrl.length() > 0) {
                Uri uri = Uri.parse(storeUrl);
                Intent intent = new Intent("android.intent.action.VIEW", uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Grants read and write on the uri to every package that could handle the intent.
     * MATCH_ALL includes disabled or filtered handlers.
     */
    public void grantUriToResolvers(Intent intent, Uri uri) {
        try {
            ResolveInfo resolveinfo;
            for (Iterator<ResolveInfo> iterator = getPackageManager()
                    .queryIntentActivities(intent, PackageManager.MATCH_ALL)
                    .iterator();
                 iterator.hasNext(); grantUriPermission(resolveinfo.activityInfo.packageName, uri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION)) {
                resolveinfo = iterator.next();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public abstract void initializeAds();

    /**
     * Offers the store link through a chooser, then logs an invite_friends analytics event with
     * the locale's country code. The event is logged once the chooser starts, whether or not the
     * user shares.
     */
    public void shareApp(AdConsentActivity baseactivity) {
        try {
            String storeLink = (new StringBuilder())
                    .append("https://play.google.com/store/apps/details?id=")
                    .append(getPackageName()).toString();
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction("android.intent.action.SEND");
            ApplicationInfo applicationinfo = getApplicationInfo();
            int i = applicationinfo.labelRes;
            String appName;
            // A labelRes of 0 means the label is a literal string held in nonLocalizedLabel rather
            // than a resource.
            if (i == 0)
                appName = applicationinfo.nonLocalizedLabel.toString();
            else
                appName = getString(i);
            intent.putExtra("android.intent.extra.SUBJECT",
                    (new StringBuilder())
                            .append(getStringById(Strings.shareSubject))
                            .append(" - ")
                            .append(appName).toString());
            intent.putExtra("android.intent.extra.TEXT", storeLink);
            intent.setType("text/plain");
            baseactivity.startActivity(Intent.createChooser(intent, getStringById(Strings.shareChooserTitle)));
            Bundle bundle = new Bundle();
            bundle.putString("country_code", getResources().getConfiguration().locale.getCountry());
            FirebaseAnalytics.getInstance(this).logEvent("invite_friends", bundle);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Checks for a connected network, not for working internet access; a null active network means
     * none.
     */
    public boolean isNetworkAvailable() {
        NetworkInfo networkinfo = ((ConnectivityManager)
                getSystemService("connectivity")).getActiveNetworkInfo();
        return networkinfo != null && networkinfo.isConnected();
    }

    public void onAdLoadFailed(String message) {
    }

    /**
     * Hides and empties the banner container first, so when ads are not allowed or the device is
     * offline the old banner disappears and the area stays hidden. Otherwise it puts a new AdView
     * in the activity's bannerView, sizes it with computeAdSize and loads it. The container is
     * shown only from listener method k, and only if ads are still allowed at that moment.
     */
    public void loadBanner(String adUnitId, AdConsentActivity baseactivity, BannerCallback bannercallback) {
            try {
                final RelativeLayout container = baseactivity.findViewById(Ids.bannerContainer);
                container.setVisibility(View.GONE);
                container.removeAllViews();
                if (isAdsAllowed() && isNetworkAvailable()) {
                    baseactivity.bannerView = new AdView(baseactivity);
                    baseactivity.bannerView.setAdUnitId(adUnitId);
                    container.addView(baseactivity.bannerView);
                    final AdView adView = baseactivity.bannerView;
                    adView.setAdListener(new AdListener() {

                        public void k() {
                            if (isAdsAllowed()) {
                                // A second callback within 500 ms posts another reset, and the
                                // first reset can clear the flag early.
                                bannerVisible = true;
                                (new Handler()).postDelayed(new Runnable() {
                                    public void run() {
                                        bannerVisible = false;
                                    }
                                }, 500L);
                                container.setVisibility(View.VISIBLE);
                                adView.setVisibility(View.VISIBLE);
                            }
                        }

                    });
                    // The size is set before loadAd because the ad view needs a size before it
                    // loads.
                    AdSize adsize = computeAdSize(baseactivity);
                    baseactivity.bannerView.setAdSize(adsize);
                    // A collapsible banner is requested only on MainActivity, more than 60 s after
                    // first launch and more than 2 s after lastPauseMillis. Other cases get a
                    // plain request.
                    if (System.currentTimeMillis() > getAppSettings().firstLaunchMillis + 60000
                            && baseactivity.getClass().getName().contains("MainActivity")
                            && System.currentTimeMillis() - lastPauseMillis > 2000) {
                        Bundle bundle = new Bundle();
                        bundle.putString("collapsible", "bottom");
                        // A new random id for each collapsible request.
                        bundle.putString("collapsible_request_id",
                                UUID.randomUUID().toString());
                        AdRequest adrequest = new AdRequest.Builder()
                                .b(AdMobAdapter.class, bundle).build();
                        lastCollapsibleRequestMillis = System.currentTimeMillis();
                        baseactivity.bannerView.loadAd(adrequest);
                    } else {
                        AdRequest adrequest1 = new AdRequest.Builder().build();
                        baseactivity.bannerView.loadAd(adrequest1);
                    }
                }
            }

            catch (Exception exception) {
                exception.printStackTrace();
            }
    }

    /**
     * The static initializer assigns these by SDK level; Java lets it assign static fields that
     * are declared later in the class.
     */
    public static int pendingFlagCurrent;
    public static int pendingFlagImmutable;
    public static int pendingFlagOneShot;
    public static int pendingFlagUpdate;

    /**
     * Has no methods; InterstitialLoadCallback receives an instance but keeps no reference to it.
     */
    public static interface InterstitialCallback {
    }

    public static interface BannerCallback {
    }
}
