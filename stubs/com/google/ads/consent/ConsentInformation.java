// Stand-in for the consent SDK, which no package registry serves.
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the consent status on the device, in a private SharedPreferences file of its own.
 * The status is UNKNOWN until set.
 */
public class ConsentInformation {
    private static final String PREFS_NAME = "consent_information";
    private static final String KEY_STATUS = "consent_status";

    private final SharedPreferences prefs;

    private ConsentInformation(Context context) {
        Context app = context.getApplicationContext();
        prefs = (app != null ? app : context).getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** All state lives in SharedPreferences, so a fresh instance per call sees the same status. */
    public static ConsentInformation getInstance(Context context) {
        // Unlike the SDK, which hands back one shared instance, this builds a new object each
        // time.
        return new ConsentInformation(context);
    }

    /** Answers synchronously with the stored status; the publisher ids are not used. */
    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        // The SDK asks its server over the network and calls back later, and it can report
        // onFailedToUpdateConsentInfo, which this stub never does.
        listener.onConsentInfoUpdated(getConsentStatus());
    }

    public void setConsentStatus(ConsentStatus status) {
        prefs.edit().putString(KEY_STATUS, status.name()).apply();
    }

    public ConsentStatus getConsentStatus() {
        String stored = prefs.getString(KEY_STATUS, null);
        if (stored == null) {
            return ConsentStatus.UNKNOWN;
        }
        try {
            return ConsentStatus.valueOf(stored);
        } catch (IllegalArgumentException e) {
            return ConsentStatus.UNKNOWN;
        }
    }

    /** Clears the stored status, so it reads UNKNOWN again. */
    public void reset() {
        prefs.edit().remove(KEY_STATUS).apply();
    }
}
