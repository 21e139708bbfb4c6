/*
 * Shows an AlertDialog with one round swatch per colour choice, with the choices read from two
 * typed arrays at construction. show() resets its state, builds the swatches, marks the one
 * matching the current colour, and wires each tap to select() plus onColorSelected. The confirmed
 * flag decides what a dismissal means: the positive button sets it and reports onColorChoice, and
 * every other close reports onDefaultColor. show() may be called again, since it rebuilds the
 * swatches and the state.
 */
package com.elmeto.audiorecorder.theme;

import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridLayout;

import com.elmeto.audiorecorder.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog offering the colour choices of theme_colors.xml as swatches. A tap previews a choice,
 * the positive button keeps it, any other way out restores the opening colour.
 */
public class ColorPickerDialog {

    public interface ColorListener {
        /** Confirmed: store the choice. */
        void onColorChoice(ColorChoice choice);

        /** Left without confirming: restore the colour the dialog opened with. */
        void onDefaultColor();

        /** A swatch was tapped: preview its colour. */
        void onColorSelected(int color);
    }

    /**
     * layerColors holds the four colours read from the layers array; the array is stored as given,
     * not copied.
     */
    public static class ColorChoice {
        public final int color;
        public final int[] layerColors;

        public ColorChoice(int color, int[] layerColors) {
            this.color = color;
            this.layerColors = layerColors;
        }
    }

    private static final int SWATCH_DP = 48;
    private static final int MARGIN_DP = 8;
    private static final int MARK_DP = 3;
    private static final int MARK_COLOR = 0xDE000000;

    private final ThemeActivity activity;
    private final List<ColorChoice> choices;
    private final List<View> swatches = new ArrayList<>();
    private ColorChoice selected;
    private boolean confirmed;

    public ColorPickerDialog(ThemeActivity activity) {
        this.activity = activity;
        this.choices = loadChoices();
    }

    /**
     * Shows the dialog. Swatches are the children of R.id.color_picker_grid, in the order of
     * R.array.color_choices; each one's tag is its ColorChoice.
     */
    public AlertDialog show(int titleRes, final ColorListener listener, int currentColor) {
        View content = LayoutInflater.from(activity).inflate(R.layout.dialog_color_picker, null);
        GridLayout grid = content.findViewById(R.id.color_picker_grid);

        selected = null;
        confirmed = false;
        swatches.clear();
        for (int i = 0; i < choices.size(); i++) {
            final ColorChoice choice = choices.get(i);
            View swatch = new View(activity);
            swatch.setTag(choice);
            swatch.setContentDescription(activity.getString(R.string.color_picker_swatch, i + 1));
            swatch.setOnClickListener(v -> {
                // The swatch is selected before the listener is told, so the ring has already
                // moved when the listener previews the colour.
                select(choice);
                listener.onColorSelected(choice.color);
            });
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = dp(SWATCH_DP);
            params.height = dp(SWATCH_DP);
            params.setMargins(dp(MARGIN_DP), dp(MARGIN_DP), dp(MARGIN_DP), dp(MARGIN_DP));
            grid.addView(swatch, params);
            swatches.add(swatch);
            // Alpha is forced to opaque on both sides, so a stored 0x00123456 matches a choice of
            // 0xFF123456; the null check keeps the first of any duplicate colours.
            if (selected == null && (choice.color | 0xFF000000) == (currentColor | 0xFF000000)) {
                selected = choice;
            }
        }
        // With no match this is select(null), which paints every swatch without a ring and leaves
        // nothing selected.
        select(selected);

        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(titleRes)
                .setView(content)
                .setPositiveButton(R.string.color_picker_apply, (d, which) -> {
                    // Set before the dialog dismisses, so the dismiss listener stays quiet.
                    confirmed = true;
                    // With nothing selected, nothing is reported, and the dismiss listener stays
                    // quiet as well.
                    if (selected != null) {
                        listener.onColorChoice(selected);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        // Fires once for cancel, back, outside touch and both buttons.
        dialog.setOnDismissListener(d -> {
            if (!confirmed) {
                listener.onDefaultColor();
            }
        });
        dialog.show();
        return dialog;
    }

    private void select(ColorChoice choice) {
        selected = choice;
        for (View swatch : swatches) {
            // The tag is compared by identity, so two choices of equal colour are still told
            // apart.
            boolean isSelected = swatch.getTag() == choice;
            // Each call builds a new drawable for every swatch, so a ring from an earlier
            // selection never lingers.
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(((ColorChoice) swatch.getTag()).color);
            if (isSelected) {
                shape.setStroke(dp(MARK_DP), MARK_COLOR);
            }
            swatch.setBackground(shape);
            swatch.setSelected(isSelected);
        }
    }

    private List<ColorChoice> loadChoices() {
        TypedArray colors = activity.getResources().obtainTypedArray(R.array.color_choices);
        TypedArray layers = activity.getResources().obtainTypedArray(R.array.color_choice_layers);
        List<ColorChoice> list = new ArrayList<>();
        // Choice i reads layer entries 4i to 4i + 3 (choice 2 reads 8 to 11), so the layers array
        // needs four entries per colour, in the same order.
        for (int i = 0; i < colors.length(); i++) {
            int[] layerColors = new int[4];
            for (int j = 0; j < 4; j++) {
                layerColors[j] = layers.getColor(i * 4 + j, 0);
            }
            list.add(new ColorChoice(colors.getColor(i, 0), layerColors));
        }
        // The arrays are recycled only after every value has been copied into plain ints.
        colors.recycle();
        layers.recycle();
        return list;
    }

    private int dp(int value) {
        // At density 1.5, a 48 dp swatch is 72 px, and the 3 dp ring rounds 4.5 up to 5.
        return Math.round(value * activity.getResources().getDisplayMetrics().density);
    }
}
