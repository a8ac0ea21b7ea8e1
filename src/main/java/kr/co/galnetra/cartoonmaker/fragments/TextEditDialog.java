/*
 * Keeps the starting text in the fragment's arguments, so it survives re-creation, and builds the
 * dialog around a plain EditText on each onCreateDialog. Only the positive button reports a
 * result. It looks up the host activity when clicked and stays silent if that host does not
 * implement TextEditListener. Cancel simply closes the dialog.
 */
package kr.co.galnetra.cartoonmaker.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.EditText;

import kr.co.galnetra.cartoonmaker.R;

/**
 * Asks for the text of a text layer, starting from its current text, and hands the edited text
 * to the activity (a TextEditListener) when the user confirms.
 */
public class TextEditDialog extends DialogFragment {

    public interface TextEditListener {
        void onTextEdited(String text);
    }

    /**
     * Bundle key for the starting text, written by newInstance and read by onCreateDialog.
     */
    private static final String ARG_TEXT = "arg_text";

    public static TextEditDialog newInstance(String text) {
        TextEditDialog dialog = new TextEditDialog();
        Bundle args = new Bundle();
        args.putString(ARG_TEXT, text);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final EditText editText = new EditText(getActivity());
        // A missing text leaves the field empty.
        editText.setText(getArguments().getString(ARG_TEXT));
        // Puts the cursor after the last character, so typing appends.
        editText.setSelection(editText.getText().length());
        return new AlertDialog.Builder(getActivity())
                .setView(editText)
                .setPositiveButton(R.string.dialog_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Read when clicked rather than captured at creation, so after a
                        // configuration change the new activity receives the text.
                        Activity activity = getActivity();
                        if (activity instanceof TextEditListener) {
                            ((TextEditListener) activity).onTextEdited(editText.getText().toString());
                        }
                    }
                })
                .setNegativeButton(R.string.dialog_cancel, null)
                .create();
    }
}
