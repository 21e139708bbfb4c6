// Stand-in for the consent SDK, which no package registry serves.
package com.google.ads.consent;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Asks the user for ad consent in a plain AlertDialog (the context must be an Activity).
 *
 * <p>Dialog list items, in this order (setItems, so positions count from 0):
 * <ol>
 *   <li>"Personalized ads" - only if withPersonalizedAdsOption() was called</li>
 *   <li>"Non-personalized ads" - only if withNonPersonalizedAdsOption() was called</li>
 *   <li>"Ad-free" - always present, last</li>
 * </ol>
 * With both options enabled: 0 = personalized, 1 = non-personalized, 2 = ad-free.
 * A choice stores PERSONALIZED / NON_PERSONALIZED and reports onConsentFormClosed(status, false);
 * ad-free stores nothing and reports onConsentFormClosed(current stored status, true).
 * The dialog is not cancelable, so it closes only through a choice.
 */
public class ConsentForm {
    private static final String CHOICE_PERSONALIZED = "Personalized ads";
    private static final String CHOICE_NON_PERSONALIZED = "Non-personalized ads";
    private static final String CHOICE_AD_FREE = "Ad-free";

    private final Context context;
    private final URL privacyUrl;
    private final ConsentFormListener listener;
    private final boolean personalizedOption;
    private final boolean nonPersonalizedOption;
    private boolean loaded;

    private ConsentForm(Builder builder) {
        context = builder.context;
        privacyUrl = builder.privacyUrl;
        listener = builder.listener != null ? builder.listener : new ConsentFormListener() { };
        personalizedOption = builder.personalizedOption;
        nonPersonalizedOption = builder.nonPersonalizedOption;
    }

    /** Nothing to fetch: marks the form ready and reports onConsentFormLoaded synchronously. */
    public void load() {
        // The SDK instead loads its form into a web view and reports onConsentFormLoaded
        // asynchronously once loading finishes.
        loaded = true;
        listener.onConsentFormLoaded();
    }

    public void show() {
        if (!loaded) {
            listener.onConsentFormError("Consent form is not ready to be displayed.");
            return;
        }
        final List<String> items = new ArrayList<>();
        if (personalizedOption) {
            items.add(CHOICE_PERSONALIZED);
        }
        if (nonPersonalizedOption) {
            items.add(CHOICE_NON_PERSONALIZED);
        }
        items.add(CHOICE_AD_FREE);

        String title = "Ad consent";
        if (privacyUrl != null) {
            title += " (privacy policy: " + privacyUrl + ")";
        }
        // The SDK shows its own HTML form in a web view rather than a list dialog, so item
        // positions and titles here are this stub's own.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setCancelable(false)
                .setItems(items.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        onChoice(items.get(which));
                    }
                })
                .create();
        dialog.show();
        listener.onConsentFormOpened();
    }

    private void onChoice(String choice) {
        ConsentInformation info = ConsentInformation.getInstance(context);
        if (CHOICE_AD_FREE.equals(choice)) {
            listener.onConsentFormClosed(info.getConsentStatus(), true);
            return;
        }
        ConsentStatus status = CHOICE_PERSONALIZED.equals(choice)
                ? ConsentStatus.PERSONALIZED : ConsentStatus.NON_PERSONALIZED;
        info.setConsentStatus(status);
        listener.onConsentFormClosed(status, false);
    }

    public static class Builder {
        private final Context context;
        private final URL privacyUrl;
        private ConsentFormListener listener;
        private boolean personalizedOption;
        private boolean nonPersonalizedOption;

        public Builder(Context context, URL privacyUrl) {
            this.context = context;
            this.privacyUrl = privacyUrl;
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withPersonalizedAdsOption() {
            personalizedOption = true;
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            nonPersonalizedOption = true;
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(this);
        }
    }
}
