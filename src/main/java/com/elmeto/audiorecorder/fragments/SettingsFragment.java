/*
 * Shows the settings screen and saves theme colour choices with Hawk. onCreateView picks the
 * layout variant from isGdprRegion, looks up the two setting views and attaches their click
 * handlers. The colour handlers store preferences and then ask the host ThemeActivity to re-apply
 * the theme and recolour the UI. The revoke handler resets Google consent information.
 * isGdprRegion checks the country code, taken from the mobile network or the device locale,
 * against a fixed list.
 */
package com.elmeto.audiorecorder.fragments;

import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.elmeto.audiorecorder.R;
import com.elmeto.audiorecorder.libs.SettingBasic;
import com.elmeto.audiorecorder.theme.ColorPickerDialog;
import com.elmeto.audiorecorder.theme.Theme;
import com.elmeto.audiorecorder.theme.ThemeActivity;
import com.elmeto.audiorecorder.theme.ThemedFragment;
import com.orhanobut.hawk.Hawk;
import com.google.ads.consent.ConsentInformation;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class SettingsFragment extends ThemedFragment {

    private View rootView;

    private SettingBasic themeSetting;
    private SettingBasic gdprRevokeSetting;

    private ThemeActivity themeActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //check, if gdpr consent should be shown
        if (isGdprRegion(getActivity().getBaseContext())){
            rootView = inflater.inflate(R.layout.fragment_settings_gdpr, container, false);
        }else {
            rootView = inflater.inflate(R.layout.fragment_settings, container, false);
        }

        // The cast requires the host activity to be a ThemeActivity; any other host throws
        // ClassCastException here.
        themeActivity = (ThemeActivity) getActivity();

        // Views are looked up before listeners are attached, because setupListeners uses the
        // fields that findViews fills.
        findViews();
        setupListeners();

        return rootView;
    }

    private void setupListeners() {
        themeSetting.setOnClickListener(view -> {

            // Captured when the setting is clicked, so onDefaultColor later restores the colour in
            // effect before the dialog opened, not the default theme colour.
            int currentColor = getPrimaryColor();

            new ColorPickerDialog(themeActivity)
                    .show(R.string.primary_color, new ColorPickerDialog.ColorListener() {
                        @Override
                        public void onColorChoice(ColorPickerDialog.ColorChoice choice) {
                            // The chosen colour is stored as both primary and accent colour. Only
                            // this handler also saves layer colours.
                            Hawk.put(getString(R.string.preference_primary_color), choice.color);
                            Hawk.put(getString(R.string.preference_accent_color), choice.color);
                            Hawk.put(getString(R.string.preference_layer_colors), choice.layerColors);
                            // The theme is updated before the UI colours so the recolouring uses
                            // the newly stored values.
                            themeActivity.updateTheme();
                            themeActivity.updateUiColors();
                        }

                        @Override
                        public void onDefaultColor() {
                            Hawk.put(getString(R.string.preference_primary_color), currentColor);
                            Hawk.put(getString(R.string.preference_accent_color), currentColor);
                            themeActivity.updateTheme();
                            themeActivity.updateUiColors();
                        }

                        @Override
                        public void onColorSelected(int color) {
                            Hawk.put(getString(R.string.preference_primary_color), color);
                            Hawk.put(getString(R.string.preference_accent_color), color);
                            themeActivity.updateTheme();
                            themeActivity.updateUiColors();
                        }
                    }, getPrimaryColor());
        });

        //Google consent revoke
        gdprRevokeSetting.setOnClickListener(view -> {
            // Resetting clears the stored consent status in the consent library; the toast only
            // reports it.
            final Context context = getActivity().getBaseContext();
            ConsentInformation consentInformation = ConsentInformation.getInstance(context);
            consentInformation.reset();
            Toast.makeText(context, "Your consent to use your data has been revoked.", Toast.LENGTH_LONG).show();
        });
    }

    private void findViews() {
        themeSetting = rootView.findViewById(R.id.theme_settings);
        gdprRevokeSetting = rootView.findViewById(R.id.action_gdpr_revoke_consent);
    }

    @Override
    public void applyTheme(Theme theme) {
    }

    public static boolean isGdprRegion(Context context) {
        // Starts as null so that a device with no telephony service still reaches the locale
        // fallback below.
        String isoCode = null;
        // Prefers the country of the current mobile network and falls back to the device locale
        // when there is no telephony service or no network country.
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            isoCode = telephonyManager.getNetworkCountryIso();
        }

        // A null or empty network country (no mobile network) falls back to the locale.
        if (isoCode == null || isoCode.isEmpty()) {
            isoCode = Locale.getDefault().getCountry();
        }

        // Two-letter ISO 3166 country codes, 32 in all, matched in upper case.
        final List<String> gdprCountries = Arrays.asList("BE", "GR", "LT", "PT", "BG", "ES", "LU", "RO", "CZ", "FR",
                "HU", "SI", "DK", "HR", "MT", "SK", "DE", "IT", "NL", "FI", "EE", "CY", "AT", "SE", "IE", "LV",
                "PL", "GB", "CH", "NO", "IS", "LI");

        // Network codes usually come in lower case, so "de" becomes "DE" and returns true. A
        // country missing from the list returns false.
        return gdprCountries.contains(isoCode.toUpperCase());
    }
}
