// Stand-in for the consent SDK, which no package registry serves.
package com.google.ads.consent;

/** Receives the result of {@link ConsentInformation#requestConsentInfoUpdate}. */
public interface ConsentInfoUpdateListener {
    void onConsentInfoUpdated(ConsentStatus consentStatus);

    void onFailedToUpdateConsentInfo(String reason);
}
