/*
 * Robolectric tests of ad, consent, rating and purchase behaviour, run through a fully set-up
 * MainActivity and the shared VoicerecApp. Each test starts the activity and idles the main looper
 * so that work posted at start-up runs. It then checks stored preferences, visible views and the
 * latest dialog or toast. Several tests move the looper clock forward to get past delays in the
 * activity.
 */
package app.consent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.cyvania.voicerec.MainActivity;
import com.cyvania.voicerec.R;
import com.cyvania.voicerec.VoicerecApp;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AdsTest
{
    /**
     * One day in milliseconds, used to push the first launch back in time.
     */
    static final long DAY = 86400000L;

    static MainActivity start()
    {
        // setup drives the lifecycle through resume; idling the main looper afterwards runs what
        // start-up posted.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static VoicerecApp app()
    {
        return (VoicerecApp) RuntimeEnvironment.getApplication();
    }

    @Test
    public void consentAnsweredLoadsBannerAndStoresStatus()
    {
        MainActivity activity = start();
        ViewGroup container = activity.findViewById(R.id.banner_container);
        assertEquals(View.VISIBLE, container.getVisibility());
        assertTrue(container.getChildAt(0) instanceof AdView);
        // Outside the GDPR the stored status is "personalized, outside the EEA".
        assertEquals(4, app().settings.getIntPref("ConsentStatus", 0));
        // Billing answers unavailable here: ads stay on.
        assertTrue(app().isAdsAllowed());
        assertEquals(0, app().settings.monetizerAdsMode);
    }

    @Test
    public void gdprConsentWithoutPurposesMeansNoAdsAndPrivacyOptions()
    {
        // Written before the start, so the consent code finds the IAB TCF gdprApplies flag set.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putInt("IABTCF_gdprApplies", 1).commit();
        MainActivity activity = start();
        assertEquals(1, app().settings.getIntPref("ConsentStatus", 0));
        Menu menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.menu_privacy_options).isVisible());
    }

    @Test
    public void interstitialShownAfterDelayAndTimeStored()
    {
        app().settings.markRatingDone();
        MainActivity activity = start();
        assertNotNull(app().interstitialAd);

        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
        // Switching pages first brings up only the loading dialog, and no show time is stored yet.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertNotNull(loading);
        assertEquals(0, app().settings.getLongPref("LastInterstitialShowMillis", 0));

        // 1700 ms of looper time gets past the loading delay; the loading dialog is then gone and
        // the interstitial shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1700));
        assertFalse(loading.isShowing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        long shown = app().settings.getLongPref("LastInterstitialShowMillis", 0);
        assertTrue(shown > 0);
        app().settings.lastInterstitialMillis = 0;
        // Clearing the field and reloading shows that the time was written to preferences, not
        // only kept in memory.
        app().settings.loadSettings();
        assertEquals(shown, app().settings.lastInterstitialMillis);
        // Shown once: the slot is empty until the next load.
        assertNull(app().interstitialAd);
    }

    @Test
    public void ratingAskedOnlyAfterSevenDaysWithCondition()
    {
        ConsentState settings = app().settings;
        settings.ratingConditionAppSpecific = true;
        start();
        // 1100 ms lets any delayed rating prompt run; the first launch is recent, so none appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertNull(ShadowDialog.getLatestDialog());

        // Eight days back passes the seven-day wait, but with the condition false the prompt is
        // still blocked.
        settings.firstLaunchMillis = System.currentTimeMillis() - 8 * DAY;
        settings.ratingConditionAppSpecific = false;
        start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertNull(ShadowDialog.getLatestDialog());

        // Both conditions now hold, so the third start shows the dialog and counts it once.
        settings.ratingConditionAppSpecific = true;
        start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        Dialog rating = ShadowDialog.getLatestDialog();
        assertTrue(rating.isShowing());
        assertEquals(1, settings.getRatingCounter());
        assertFalse(settings.shouldAskForRating());
    }

    @Test
    public void paidPurchaseTurnsAdsOffAndRevocationOn() throws Exception
    {
        MainActivity activity = start();
        // The purchase is parsed from JSON for the remove_ads product in purchase state 0, already
        // acknowledged, with an empty signature.
        Purchase purchase = new Purchase("{\"productId\":\"remove_ads\",\"purchaseState\":0,\"purchaseToken\":\"t\",\"acknowledged\":true}", "");
        BillingResult ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build();
        activity.onPurchasesUpdated(ok, Collections.singletonList(purchase));
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(app().isAdsAllowed());
        assertEquals(1, app().settings.getIntPref("MonetizerAdsMode", 0));
        assertEquals(View.GONE, activity.findViewById(R.id.banner_container).getVisibility());

        ((BillingAdActivity) activity).updatePurchaseState(false, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(app().isAdsAllowed());
        assertEquals(activity.getString(R.string.purchase_revoked), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.banner_container).getVisibility());
    }
}
