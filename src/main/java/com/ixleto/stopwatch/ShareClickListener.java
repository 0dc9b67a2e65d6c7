/*
 * Listener for the dialog's negative button that passes the runnable's text to its activity for
 * sharing.
 */
package com.ixleto.stopwatch;

import android.view.View;

class ShareClickListener implements View.OnClickListener {
    final CopyDialogRunnable runnable;

    ShareClickListener(CopyDialogRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onClick(View v) {
        // Any exception from sharing is swallowed, so a failed share is silent and never leaves
        // this click handler.
        try {
            runnable.activity.shareText(runnable.text);
        } catch (Exception ignored) {

        }
    }
}
