/*
 * Base activity that works out an ad consent tier from IAB TCF values in default shared
 * preferences and runs the consent request, ad SDK start, banner and interstitial loading for
 * subclasses. loadConsentAndShow asks app.adsHelper for consent and calls showAds either at once,
 * when ads can already be requested, or from the consent callback; consentFlowStarted lets showAds
 * act only once per onCreate. For MainActivity the callback also saves the getConsentStatus result
 * as the "ConsentStatus" preference. Lifecycle overrides pass pause, resume and destroy on to
 * bannerView, and onStart schedules interstitial or rating checks.
 */
package app.consent;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.FV.HtiqwHQawbSOdG;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import app.ads.consent.ConsentForm;
import app.ads.consent.ConsentInfo;
import app.ads.consent.ConsentUtils;

import adsinit.InitListener;
import adsinit.InitStatus;

public abstract class AdConsentActivity extends AppCompatActivity {

    /**
     * Set true by the MobileAds.a init listener so later showAds runs on this instance skip that
     * call; onCreate does not reset it.
     */
    public boolean adsInitialized = false;
    public boolean consentFlowStarted = false;
    /**
     * True from the requestConsent call until its onComplete callback runs.
     */
    public boolean consentRequestPending = false;
    public boolean consentChecked = false;
    /**
     * BillingAdActivity resets this to 0 when the user cancels the purchase flow.
     */
    public long lastPurchaseCheck = 0;
    /**
     * Null-checked in onPause, onResume and onDestroy, which forward to it.
     */
    public AdView bannerView = null;
    public AdLoader adHelper = null;

    /**
     * Turns the 0–4 codes from getConsentStatus into log text; 0 and any other unlisted value give
     * the UNKNOWN name.
     */
    public static String consentStatusName(int status) {
        switch (status) {
            case 1:
                return "CONSENT_STATUS_NO_ADS";
            case 2:
                return "CONSENT_STATUS_NON_PERSONALIZED_ADS";
            case 3:
                return "CONSENT_STATUS_PERSONALIZED_ADS";
            case 4:
                return "CONSENT_STATUS_PERSONALIZED_OUT_OF_EEA";
            default:
                return "CONSENT_STATUS_UNKNOWN";
        }
    }

    // IAB TCF consent strings use 1-based indexing.
    // The string is a sequence of '0' and '1' characters; index (purpose - 1) maps to a character.
    private boolean hasConsentAt(String bitString, int purpose) {
        // Example: for "1011", purpose 2 reads charAt(1) = '0' and gives false, and purpose 5
        // fails the length check, so short or empty strings count as no consent instead of
        // throwing; purpose must be at least 1.
        return bitString.length() >= purpose && bitString.charAt(purpose - 1) == '1';
    }

    /**
     * Every listed purpose must be '1' in the consent string, and the result is then just
     * vendorConsent; an empty array returns vendorConsent.
     */
    private boolean allPurposesConsented(int[] purposes, String purposeConsents, boolean vendorConsent) {
        for (int purpose : purposes) {
            if (!hasConsentAt(purposeConsents, purpose)) {
                return false;
            }
        }

        return vendorConsent;
    }

    /**
     * A purpose passes if it is granted by legitimate interest with vendor legitimate interest, or
     * by consent with vendor consent; the first passing purpose returns true, and an empty array
     * returns false.
     */
    private boolean anyConsentGranted(int[] purposes, String purposeConsents, String purposeLegitInterests,
                                      boolean vendorConsent, boolean vendorLegitInterest) {
        for (int purpose : purposes) {
            if ((hasConsentAt(purposeLegitInterests, purpose) && vendorLegitInterest) ||
                    (hasConsentAt(purposeConsents, purpose) && vendorConsent)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns 4 when GDPR does not apply, otherwise 3, 2 or 1 from the TCF strings; 0 is returned
     * only when reading the preferences throws, for example a ClassCastException when a key holds
     * another type.
     */
    public int getConsentStatus() {
        int status = 0;
        try {
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

            String purposeConsent = sharedPref.getString("IABTCF_PurposeConsents", "");
            String vendorConsent = sharedPref.getString("IABTCF_VendorConsents", "");
            String vendorLegitInterest = sharedPref.getString("IABTCF_VendorLegitimateInterests", "");
            String purposeLegitInterest = sharedPref.getString("IABTCF_PurposeLegitimateInterests", "");
            // A missing key gives 0, so a device with no TCF data ends up as status 4.
            int gdprApplies = sharedPref.getInt("IABTCF_gdprApplies", 0);

            // Consent and legitimate interest of vendor 755
            boolean googleConsent = hasConsentAt(vendorConsent, 755);
            boolean googleLiInterest = hasConsentAt(vendorLegitInterest, 755);

            // Example with gdprApplies 1, consents "1011", purpose legitimate interests "01" and
            // both vendor bits set: purposes 1, 3 and 4 are '1', purpose 2 passes by legitimate
            // interest, so status is 3.
            if (gdprApplies == 0) {
                // GDPR does not apply
                status = 4;
            } else if (allPurposesConsented(new int[]{1, 3, 4}, purposeConsent, googleConsent) &&
                    anyConsentGranted(new int[]{2, 7, 9, 10}, purposeConsent, purposeLegitInterest,
                            googleConsent, googleLiInterest)) {
                // Personalized ads
                // Purposes 1, 3 and 4 consented and any of purposes 2, 7, 9 or 10 by consent or legitimate interest
                status = 3;
            } else if (allPurposesConsented(new int[]{1}, purposeConsent, googleConsent) &&
                    anyConsentGranted(new int[]{2, 7, 9, 10}, purposeConsent, purposeLegitInterest,
                            googleConsent, googleLiInterest) ){
                // Non-personalized ads
                // Purpose 1 consented and any of purposes 2, 7, 9 or 10 by consent or legitimate interest
                status = 2;
            } else {
                // No ads
                status = 1;
            }
        } catch (Exception e) {
            // On an exception status stays at its initial 0.
            e.printStackTrace();
        }

        return status;
    }

    /**
     * BillingAdActivity implements this by starting the purchase flow.
     */
    public abstract void queryPurchases();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cast requires the application class to be AppApplication; any other class throws
        // ClassCastException here.
        AppApplication theApp = (AppApplication)this.getApplication();
        theApp.disablePermanentMenuKey(this);

        // Reset on every creation so showAds runs its one-time setup again for this instance.
        consentFlowStarted = false;

        if (theApp.adsEnabled) {
        	// Below Android 12, reapply the stored night mode when it does not match the current UI mode
	        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                int context_night_pref = theApp.getAppSettings().darkMode;
                // From Android 10 to 11, pref 1 is skipped, pref 3 is applied only when the system
                // is not in night mode, and pref 2 only when it is; below Android 10 the pref is
                // always applied.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                   if (context_night_pref != 1) {
			            switch (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) {
			                case Configuration.UI_MODE_NIGHT_NO:
			                    if (context_night_pref == 3)
			                        theApp.applyNightMode(context_night_pref);
			                    break;
			                case Configuration.UI_MODE_NIGHT_YES:
			                    if (context_night_pref == 2)
			                        theApp.applyNightMode(context_night_pref);
			                    break;
			            }
		            }
                } else {
                    theApp.applyNightMode(context_night_pref);
                }
	        }
    	}
    }

    @Override
    public void onDestroy() {
        // The banner is destroyed before super.onDestroy so it is released while the activity is
        // still valid.
        if (bannerView != null) {
            bannerView.destroy();
        }

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (bannerView != null) {
            bannerView.pause();
        }

        // lastPauseMillis is read by onStart to spot a return within 2000 ms of the last pause.
        super.onPause();
        ((AppApplication) getApplication()).lastPauseMillis = System.currentTimeMillis();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (bannerView != null) {
            bannerView.resume();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        AppApplication theApp = (AppApplication)getApplication();
        theApp.currentActivity = this;
        ConsentState theSettings = theApp.getAppSettings();

        // A MainActivity start within 2 s of a pause counts as a quick return: a pending load is
        // cleared first so the delayed interstitial is shown once.
        if (this.getClass().getName().contains("MainActivity") &&
                System.currentTimeMillis() - theApp.lastPauseMillis < 2000) {
            if (theApp.loadingInProgress) {
                theApp.loadingInProgress = false;
                theApp.showInterstitialWithDelay(theApp.getAppSettings());
            }
        } else if (this.getClass().getName().contains("MainActivity")) {
        	// Seven days after the first launch
            if (System.currentTimeMillis() > theSettings.firstLaunchMillis + 604800000L) {
                // The Handler is bound to the looper of the thread running onStart; after 1000 ms
                // the gate check runs, and on success the rating is marked done before an
                // interstitial is tried.
                final AdConsentActivity activity = this;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ConsentGate gate = new ConsentGate();
                        if (gate.check(activity, theApp, theSettings, theSettings.ratingConditionAppSpecific)) {
							theSettings.markRatingDone();
							theApp.maybeShowInterstitial(theSettings);
                        }
                    }
                }, 1000);
            }
        }
    }

    public AlertDialog.Builder createDialogBuilder() {
        return new AlertDialog.Builder(this);
    }

    public AdConsentActivity asBaseActivity() {
        return this;
    }

    /**
     * Both privacy options must be required and ads allowed for this to be true.
     */
    public boolean canShowAds(AppApplication app) {
        return (app.adsHelper.isPrivacyOptionsRequired() && app.isAdsAllowed());
    }

    public void showConsentForm(AppApplication app, ConsentState settings, String adUnitId) {
        loadConsentAndShow(app, settings, adUnitId, null, null);
    }

    /**
     * showAds may be reached twice, directly below and from onComplete, but consentFlowStarted
     * makes the second call do nothing; all exceptions are caught and printed.
     */
    public void loadConsentAndShow(final AppApplication app, final ConsentState settings, final String adUnitId,
                                   final AppApplication.BannerCallback bannerCallback, final AppApplication.InterstitialCallback interstitialCallback) {
        try {
            if (app.isAdsAllowed()) {
                consentRequestPending = true;
                final AdConsentActivity activity = this;
                app.adsHelper.requestConsent(this, new AdConsentListener.Callback() {
                    @Override
                    public void onComplete(ConsentInfo info) {
                        consentRequestPending = false;

                        // A non-null info means the consent request failed: its code and message
                        // are reported through onAdLoadFailed and no ads are started.
                        if (info != null) {
                            app.onAdLoadFailed(info.getErrorCode() + ": " + info.getMessage());
                        } else {
                            if (app.adsHelper.canRequestAds()) {
                                showAds(app, settings, adUnitId, bannerCallback, interstitialCallback);
                            }

                            if (activity.getClass().getName().contains("MainActivity")) {
                                // The stored consentStatus is what BillingAdActivity checks, where
                                // 0 or 1 causes a price query.
                                settings.consentStatus = getConsentStatus();
                                settings.putIntPref("ConsentStatus", settings.consentStatus);
                                app.onAdLoadFailed("CONSENT STATUS: " + AdConsentActivity.consentStatusName(settings.consentStatus));

                                // When privacy options are required, the options menu is rebuilt
                                // so it can offer them.
                                if (app.adsHelper.isPrivacyOptionsRequired()) {
                                    // Refresh the options menu
                                    invalidateOptionsMenu();
                                }

                                new AdDisplayer().show(activity, app, settings);
                            }
                        }
                    }
                });

                if (app.adsHelper.canRequestAds()) {
                    // Ads can already be requested, start them right away
                    showAds(app, settings, adUnitId, bannerCallback, interstitialCallback);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One-time setup guarded by consentFlowStarted: start the ads SDK if needed, load a banner
     * only when adUnitId is non-null, create adHelper when the class name contains
     * HtiqwHQawbSOdG.kjRgtbsGKaqq, then try an interstitial.
     */
    public void showAds(AppApplication app, ConsentState settings, String adUnitId, AppApplication.BannerCallback bannerCallback, AppApplication.InterstitialCallback interstitialCallback) {
        try {
            if (!consentFlowStarted) {
                consentFlowStarted = true;
                if (!adsInitialized) {
                    MobileAds.a(this, new InitListener() {
                        @Override
                        public void onInitialized(InitStatus initializationStatus) {
                            adsInitialized = true;
                        }
                    });
                }

                if (adUnitId != null) {
                    app.loadBanner(adUnitId, this, bannerCallback);
                }

                if (this.getClass().getName().contains(HtiqwHQawbSOdG.kjRgtbsGKaqq)) {
                    adHelper = new AdLoader(this, app, settings);
                }

                app.showInterstitialIfReady(settings, interstitialCallback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads and shows a consent form; a null info result is taken as success and the activity is
     * restarted by finishing it and starting its own intent again, keeping the same extras. Info
     * update callbacks are ignored.
     */
    public void refreshConsentAndRestart(AppApplication app) {
        final AdConsentActivity activity = this;
        ConsentUtils.loadConsentForm(app, new ConsentUtils.ConsentFormCallback() {
            @Override
            public void onConsentFormLoaded(ConsentForm consentForm) {
                consentForm.show(activity, new ConsentForm.ConsentFormResultListener() {
                    @Override
                    public void onConsentFormResult(ConsentInfo info) {
                        if (info == null) {
                            Intent intent = getIntent();
                            finish();
                            startActivity(intent);
                        }
                    }
                });
            }
        }, new ConsentUtils.ConsentInfoCallback() {
            @Override
            public void onConsentInfoUpdated(ConsentInfo info) {
            }
        });
    }

    /**
     * Same restart-on-success pattern as refreshConsentAndRestart, using the privacy options form
     * from adsHelper.
     */
    public void showPrivacyOptionsAndRestart(AppApplication app) {
        app.adsHelper.showPrivacyOptionsForm(this, new ConsentForm.ConsentFormResultListener() {
            @Override
            public void onConsentFormResult(ConsentInfo info) {
                if (info == null) {
                    Intent intent = getIntent();
                    finish();
                    startActivity(intent);
                }
            }
        });
    }

    public interface ConsentCallback {
        void onConsentAccepted();

        void onConsentDeclined();
    }
}
