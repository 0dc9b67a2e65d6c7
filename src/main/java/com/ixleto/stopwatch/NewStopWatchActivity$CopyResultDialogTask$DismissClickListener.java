package com.ixleto.stopwatch;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final CopyResultDialogTask task;

    DismissClickListener(CopyResultDialogTask task) {
        this.task = task;
    }

    /**
     * The body is empty, so this button runs no app code on click.
     */
    @Override
    public void onClick(View view) {
    }
}
