/*
 * Fragment base that applies the host ThemeActivity's theme in onViewCreated, so views created
 * after the host's last updateUiColors still get the current colours.
 */
package com.elmeto.audiorecorder.theme;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Fragment hosted by a ThemeActivity; themes itself once its views exist.
 */
public abstract class ThemedFragment extends Fragment implements Themeable {

    /** The host's primary colour; the host must be a ThemeActivity. */
    public int getPrimaryColor() {
        return ((ThemeActivity) getActivity()).getThemeColor();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Other hosts are skipped here; getPrimaryColor would throw a ClassCastException for them.
        if (getActivity() instanceof ThemeActivity) {
            applyTheme(((ThemeActivity) getActivity()).getAppTheme());
        }
    }
}
