// Stand-in for the consent SDK, which no package registry serves.
package com.google.ads.consent;

/** Callbacks from a {@link ConsentForm}. Every method is a no-op unless overridden. */
public abstract class ConsentFormListener {
    public void onConsentFormLoaded() {
    }

    public void onConsentFormOpened() {
    }

    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
    }

    public void onConsentFormError(String reason) {
    }
}
