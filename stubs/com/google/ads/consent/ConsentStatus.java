// Stand-in for the consent SDK, which no package registry serves.
package com.google.ads.consent;

/** The user's ad consent choice. */
public enum ConsentStatus {
    UNKNOWN,
    NON_PERSONALIZED,
    PERSONALIZED
}
