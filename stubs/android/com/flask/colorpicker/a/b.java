package com.flask.colorpicker.a;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.flask.colorpicker.ColorPickerView;

/**
 * Stand-in for the colour picker dialog builder (the name the app uses): an AlertDialog holding a
 * ColorPickerView, with a confirm button that hands the picked colour to an {@link a} listener.
 */
public class b {

    private final AlertDialog.Builder builder;
    private final ColorPickerView pickerView;

    private b(Context context) {
        builder = new AlertDialog.Builder(context);
        pickerView = new ColorPickerView(context);
        builder.setView(pickerView);
    }

    /** a builder for the given context */
    public static b a(Context context) {
        return new b(context);
    }

    /** title */
    public b a(int titleRes) {
        builder.setTitle(titleRes);
        return this;
    }

    /** the colour selected at start */
    public b b(int color) {
        pickerView.setSelectedColor(color);
        return this;
    }

    /** wheel type (only the circle wheel exists here) */
    public b a(ColorPickerView.WHEEL_TYPE type) {
        return this;
    }

    /** number of rings of the wheel */
    public b c(int density) {
        pickerView.setDensity(density);
        return this;
    }

    /** the confirm button */
    public b a(int textRes, final a listener) {
        builder.setPositiveButton(textRes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                int color = pickerView.getSelectedColor();
                listener.a(dialog, color, new Integer[]{color});
            }
        });
        return this;
    }

    /** the cancel button */
    public b a(int textRes, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(textRes, listener);
        return this;
    }

    /** the dialog */
    public AlertDialog a() {
        return builder.create();
    }
}
