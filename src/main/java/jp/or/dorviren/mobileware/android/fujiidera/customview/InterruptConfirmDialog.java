/*
 * Builds a yes/no AlertDialog asking whether to stop the navigation. onCreateDialog casts the host
 * activity to OnDialogClickListener once, and the two button handlers call it: the positive button
 * calls onYesClicked and the negative button calls onOffClicked.
 */
package jp.or.dorviren.mobileware.android.fujiidera.customview;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import jp.or.dorviren.mobileware.android.fujiidera.R;

/**
 * Asks whether to stop the navigation. The answer goes to the host activity, which must implement
 * OnDialogClickListener.
 */
public class InterruptConfirmDialog extends DialogFragment {

    /**
     * はい／いいえのリスナー
     */
    public interface OnDialogClickListener {
        void onYesClicked();

        /**
         * Called by the "no" button.
         */
        void onOffClicked();
    }

    public static InterruptConfirmDialog newInstance() {
        // No arguments are set, since the dialog needs no state beyond its host.
        return new InterruptConfirmDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The cast happens when the dialog is created, so a host that does not implement the
        // interface fails here with a ClassCastException.
        final OnDialogClickListener listener = (OnDialogClickListener) getActivity();
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.interrupt_confirm_text)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onYesClicked();
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The negative button maps to onOffClicked, not to a method named for
                        // "no".
                        listener.onOffClicked();
                    }
                })
                .create();
    }
}
