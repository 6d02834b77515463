/*
 * Holds one non-cancelable progress dialog: showDialog creates and shows it, and HideLoader
 * dismisses it.
 */
package com.calrorex.blazeminds.inventory.resources;

import android.app.Activity;

import com.afollestad.materialdialogs.MaterialDialog;

// Progress dialog shown while the web service answers
public class Loader {
    private MaterialDialog dialog;

    public void showDialog(Activity activity) {
        dialog = new MaterialDialog.Builder(activity)
                .content("Please wait...")
                .progress(true, 0)
                .cancelable(false)
                .show();
    }

    public void HideLoader() {
        // The null check lets HideLoader run before showDialog; after repeated showDialog calls,
        // only the latest dialog is dismissed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
