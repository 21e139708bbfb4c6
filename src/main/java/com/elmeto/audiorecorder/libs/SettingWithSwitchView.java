/*
 * Settings row whose switch mirrors a boolean stored in Hawk under a key named in XML. The stored
 * value is the source of truth: isChecked reads it on every call, and toggle writes the negation
 * and then reads it back into the switch. The row registers itself as its own click handler. A
 * click toggles the value, re-applies the ThemeActivity's theme, and only then reaches a listener
 * passed to setOnClickListener.
 */
package com.elmeto.audiorecorder.libs;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elmeto.audiorecorder.R;
import com.elmeto.audiorecorder.theme.Theme;
import com.elmeto.audiorecorder.theme.ThemeActivity;
import com.elmeto.audiorecorder.theme.Themeable;
import com.orhanobut.hawk.Hawk;

/**
 * Settings item consisting of a title, a caption and a switch bound to a boolean preference.
 */
public class SettingWithSwitchView
        extends FrameLayout
        implements View.OnClickListener, Themeable {

    private final String prefKey;
    private final int titleRes;
    private final int captionRes;
    private final boolean defaultValue;
    private TextView titleView;
    private TextView captionView;
    private SwitchCompat toggleView;
    private OnClickListener clickListener;

    public SettingWithSwitchView(Context context) {
        this(context, null);
    }

    public SettingWithSwitchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressWarnings({"ConstantConditions", "WeakerAccess"})
    public SettingWithSwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setBackgroundResource(R.drawable.ripple);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.view_setting_switch, this);
        bindViews(this);

        TypedArray styledAttrs = getContext().obtainStyledAttributes(attrs, R.styleable.SettingWithSwitchView);
        int prefKeyRes = styledAttrs.getResourceId(R.styleable.SettingWithSwitchView_prefKey, 0);
        // A missing prefKey attribute makes construction fail, because the switch would have no
        // key to read.
        if (prefKeyRes == 0) {
            throw new IllegalArgumentException("Invalid preference reference");
        }
        prefKey = getResources().getString(prefKeyRes);
        titleRes = styledAttrs.getResourceId(R.styleable.SettingWithSwitchView_settingTitle, 0);
        captionRes = styledAttrs.getResourceId(R.styleable.SettingWithSwitchView_caption, 0);
        defaultValue = styledAttrs.getBoolean(R.styleable.SettingWithSwitchView_defaultValue, false);
        styledAttrs.recycle();
    }

    private void bindViews(View root) {
        titleView = root.findViewById(R.id.title);
        captionView = root.findViewById(R.id.caption);
        toggleView = root.findViewById(R.id.toggle);
    }

    @Override
    protected void onFinishInflate() {
        titleView.setText(titleRes);
        captionView.setText(captionRes);
        // Shows the stored value, or defaultValue when nothing is stored yet.
        toggleView.setChecked(isChecked());

        // super is needed because this class's own setOnClickListener only stores the listener;
        // installing this row as the real listener routes every click through onClick.
        super.setOnClickListener(this);

        super.onFinishInflate();
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        // The listener is stored, not installed: onClick calls it after the toggle, passing this
        // row as the view.
        clickListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The theme lookup casts the context to ThemeActivity, so it is skipped in the layout
        // editor's edit mode.
        if (!isInEditMode()) {
            applyTheme(((ThemeActivity) getContext()).getAppTheme());
        }
    }

    @Override
    public void onClick(View view) {
        toggle();
        applyTheme(((ThemeActivity) getContext()).getAppTheme());
        if (clickListener != null) {
            clickListener.onClick(this);
        }
    }

    @Override
    public void applyTheme(Theme theme) {
        theme.tintSwitch(toggleView, theme.getSwitchTint());
        titleView.setTextColor(theme.getTextColor());
        captionView.setTextColor(theme.getTextColor());
    }

    public boolean isChecked() {
        return Hawk.get(prefKey, defaultValue);
    }

    @SuppressWarnings("WeakerAccess")
    public boolean toggle() {
        // Writes before reading back, so the returned value and the switch both reflect what Hawk
        // now holds; for example, a stored false becomes true and true is returned.
        Hawk.put(prefKey, !isChecked());
        boolean isChecked = isChecked();
        toggleView.setChecked(isChecked);
        return isChecked;
    }
}
