package com.ixleto.stopwatch;

import android.view.View;

class ShareClickListener implements View.OnClickListener {
    final CopyResultDialogTask task;

    ShareClickListener(CopyResultDialogTask task) {
        this.task = task;
    }

    @Override
    public void onClick(View view) {
        // Any exception from sharing is swallowed, so it never propagates out of the click.
        try {
            this.task.activity.shareText(this.task.content);
        } catch (Exception ignored) {
        }
    }
}
