/*
 * Robolectric tests for the ad-consent flow on the record screen and in the settings. The helper
 * in() sets the telephony network country and the JVM default locale, then returns the
 * ConsentInformation instance that the app reads as well. The tests check that a user in the
 * region is shown a form before any ad loads, and that a failed form or a user outside the region
 * still gets an ad. They also check that revoking in the settings clears the status. A table test
 * requires RecordFragment.isEuUser and SettingsFragment.isGdprRegion to agree on every
 * country/locale combination.
 */
package com.elmeto.audiorecorder.record;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.View;

import com.elmeto.audiorecorder.R;
import com.elmeto.audiorecorder.ServiceHost;
import com.elmeto.audiorecorder.activities.MainActivity;
import com.elmeto.audiorecorder.activities.SettingsActivity;
import com.elmeto.audiorecorder.fragments.SettingsFragment;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Ad consent on the record screen and in the settings. */
@RunWith(RobolectricTestRunner.class)
public class ConsentTest {
    /**
     * Locale.setDefault changes the whole JVM, so the starting locale is saved here and restored
     * after each test.
     */
    private final Locale locale = Locale.getDefault();
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    /** Network country as given (null: none, "": no mobile network), default locale as given. */
    private ConsentInformation in(String network, Locale locale) {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso(network);
        Locale.setDefault(locale);
        return ConsentInformation.getInstance(app);
    }

    private static AdView launchRecordScreen() {
        // The ServiceHost is built before the activity so that the record screen's service bind
        // has something to answer it.
        new ServiceHost();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return (AdView) main.findViewById(R.id.adView_fragment_record);
    }

    @Test
    public void euUserIsAskedAndPersonalizedChoiceLoadsAnAd() {
        ConsentInformation consent = in(null, Locale.GERMANY);
        AdView ad = launchRecordScreen();

        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(form);
        assertTrue(form.isShowing());
        // No ad may load while the form waits for an answer.
        assertFalse(ad.isLoading());
        // Choosing the first item of the form gives personalized consent, which starts the ad load
        // and is stored as PERSONALIZED.
        shadowOf(form).clickOnItem(0);

        assertTrue(ad.isLoading());
        assertEquals(ConsentStatus.PERSONALIZED, consent.getConsentStatus());
    }

    @Test
    public void formThatFailsRecordsNoConsentAndLoadsANonPersonalizedAd() throws Exception {
        ConsentInformation consent = in(null, Locale.GERMANY);
        AdView ad = launchRecordScreen();
        RecordFragment fragment = (RecordFragment) ((MainActivity) ad.getContext())
                .getSupportFragmentManager().findFragmentById(R.id.container);

        // The form reports an error, as one that can't be fetched offline does.
        ConsentForm form = (ConsentForm) field(fragment, "consentForm");
        ((ConsentFormListener) field(form, "listener")).onConsentFormError("offline");

        assertEquals(ConsentStatus.UNKNOWN, consent.getConsentStatus());
        // When the form fails, the status stays UNKNOWN and the fragment falls back to
        // non-personalized ads, yet it still loads one.
        assertFalse((Boolean) field(fragment, "personalizedAds"));
        assertTrue(ad.isLoading());
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the object's own class, so these names must be declared
        // on RecordFragment and ConsentForm themselves.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void userOutsideTheEuGetsAnAdWithoutAForm() {
        ConsentInformation consent = in(null, Locale.US);
        AdView ad = launchRecordScreen();

        // Outside the region no dialog is shown at all, the ad loads at once, and no status is
        // recorded.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(ad.isLoading());
        assertEquals(ConsentStatus.UNKNOWN, consent.getConsentStatus());
    }

    @Test
    public void revokeInTheSettingsResetsTheConsent() {
        ConsentInformation consent = in(null, Locale.GERMANY);
        consent.setConsentStatus(ConsentStatus.PERSONALIZED);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        View revoke = settings.findViewById(R.id.action_gdpr_revoke_consent);
        // The revoke row is visible only in the region, which the German locale supplies here.
        assertEquals(View.VISIBLE, revoke.getVisibility());
        revoke.performClick();

        assertEquals(ConsentStatus.UNKNOWN, consent.getConsentStatus());
    }

    @Test
    public void regionIsTheNetworkCountryElseTheLocaleCaseFolded() {
        // A non-empty network country decides on its own ("de" with a US locale counts, "us" with
        // a German locale doesn't). An empty or null country falls back to the locale, and the
        // lowercase "at" country in the last locale shows that the locale check ignores case.
        Object[][] cases = {
                {"de", Locale.US, true}, {"us", Locale.GERMANY, false}, {"", Locale.GERMANY, true},
                {null, Locale.GERMANY, true}, {null, Locale.US, false}, {null, new Locale("en", "at"), true}};
        for (Object[] c : cases) {
            in((String) c[0], (Locale) c[1]);
            // The case's inputs become the assertion message, so a failing row names itself.
            String what = c[0] + " " + c[1];
            assertEquals(what, c[2], RecordFragment.isEuUser(app));
            assertEquals(what, c[2], SettingsFragment.isGdprRegion(app));
        }
        // Greece and the UK by their ISO codes, as networks and locales give them.
        in("gr", Locale.US);
        assertTrue(RecordFragment.isEuUser(app) && SettingsFragment.isGdprRegion(app));
        in(null, Locale.UK);
        assertTrue(RecordFragment.isEuUser(app) && SettingsFragment.isGdprRegion(app));
    }
}
