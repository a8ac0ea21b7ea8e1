package com.flask.colorpicker.a;

import android.content.DialogInterface;

/**
 * Stand-in for the colour picker dialog's "colour chosen" listener (the name the app uses):
 * called with the picked colour when the user confirms.
 */
public interface a {
    void a(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
