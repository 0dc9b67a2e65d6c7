/*
 * Listener for the dialog's positive button; it keeps the runnable, but its click handler does
 * nothing.
 */
package com.ixleto.stopwatch;

import android.view.View;

class OkClickListener implements View.OnClickListener {
    final CopyDialogRunnable runnable;

    OkClickListener(CopyDialogRunnable runnable) {
        this.runnable = runnable;

    }

    @Override
    public void onClick(View v) {
    }
}
