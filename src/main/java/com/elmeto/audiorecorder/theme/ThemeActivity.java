/*
 * Base activity that owns the app Theme. updateTheme() rebuilds it from the colours stored in
 * Hawk, and updateUiColors() pushes it to the window, to Themeable fragments that have views, and
 * to every Themeable view under the decor view. onCreate builds the theme before super, and
 * onResume rebuilds and reapplies it each time the activity returns. Subclasses put their screen
 * in with setContentFragment.
 */
package com.elmeto.audiorecorder.theme;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import com.elmeto.audiorecorder.R;
import com.orhanobut.hawk.Hawk;

/**
 * Base activity that holds the app Theme, built from the colours stored in Hawk.
 */
public abstract class ThemeActivity extends AppCompatActivity {

    /**
     * The theme is null until the first updateTheme() and is then replaced, never edited.
     */
    private Theme theme;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Before super, so fragments restored there already see the stored colours.
        updateTheme();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Another activity may have changed the colours; fragment views exist by now.
        updateTheme();
        updateUiColors();
    }

    /**
     * Fills the screen with the given fragment; a restored screen keeps the fragment it had.
     */
    protected void setContentFragment(Bundle savedInstanceState, Fragment fragment) {
        setContentView(R.layout.activity_container);
        // On restore the fragment manager brings back the old fragment, so replacing it again
        // would throw that one away for a new instance.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        }
    }

    public int getThemeColor() {
        return getAppTheme().getColor();
    }

    public Theme getAppTheme() {
        // Builds the theme on demand if it was never built.
        if (theme == null) {
            updateTheme();
        }
        return theme;
    }

    /** Re-reads the colours from Hawk (defaults from colors.xml) and rebuilds the Theme. */
    public void updateTheme() {
        // Hawk.get returns the default when the key was never stored.
        int primary = Hawk.get(getString(R.string.preference_primary_color),
                ContextCompat.getColor(this, R.color.colorPrimary));
        int accent = Hawk.get(getString(R.string.preference_accent_color),
                ContextCompat.getColor(this, R.color.colorAccent));
        int[] defaultLayers = {
                ContextCompat.getColor(this, R.color.default_layer_color_1),
                ContextCompat.getColor(this, R.color.default_layer_color_2),
                ContextCompat.getColor(this, R.color.default_layer_color_3),
                ContextCompat.getColor(this, R.color.default_layer_color_4)};
        int[] layers = Hawk.get(getString(R.string.preference_layer_colors), defaultLayers);
        // A missing or short array falls back to the defaults, since Theme reads index 3.
        if (layers == null || layers.length < 4) {
            layers = defaultLayers;
        }
        theme = new Theme(primary, accent, layers);
    }

    /**
     * Applies the current Theme to the window (background, status bar), to every Themeable
     * fragment that has its views, and to every Themeable view in the window.
     */
    public void updateUiColors() {
        Theme current = getAppTheme();
        getWindow().setBackgroundDrawable(new ColorDrawable(current.getColor()));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setStatusBarColor exists only from API 21.
            getWindow().setStatusBarColor(darker(current.getColor()));
        }
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            // Fragments without views are skipped; a ThemedFragment themes itself in
            // onViewCreated.
            if (fragment instanceof Themeable && fragment.getView() != null) {
                ((Themeable) fragment).applyTheme(current);
            }
        }
        applyToViews(getWindow().getDecorView(), current);
    }

    /**
     * Walks depth first, parent before children; a Themeable ViewGroup still has its children
     * visited.
     */
    private static void applyToViews(View view, Theme theme) {
        if (view instanceof Themeable) {
            ((Themeable) view).applyTheme(theme);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyToViews(group.getChildAt(i), theme);
            }
        }
    }

    private static int darker(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Only the value drops, by 20%: a value of 1.0 becomes 0.8, hue and saturation are kept,
        // and HSVToColor returns an opaque colour.
        hsv[2] *= 0.8f;
        return Color.HSVToColor(hsv);
    }
}
