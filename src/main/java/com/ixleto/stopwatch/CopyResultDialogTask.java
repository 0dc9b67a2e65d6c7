package com.ixleto.stopwatch;

import android.view.View;

/**
 * Builds and shows the copy-result dialog. The label forms part of the title and the content
 * becomes the message.
 */
class CopyResultDialogTask implements Runnable {
    final NewStopWatchActivity activity;
    final boolean cancelable;
    final String label;
    final String content;

    CopyResultDialogTask(NewStopWatchActivity activity, boolean cancelable, String label, String content) {
        this.activity = activity;
        this.cancelable = cancelable;
        this.label = label;
        this.content = content;
    }

    @Override
    public void run() {
        new AlertDialog(this.activity).builder()
                .setCancelable(cancelable)
                .setTitle("复制" + label + "成功")
                .setMsg(content)
                .setPositiveButton("我知道了", new DismissClickListener(this))
                .setNegativeButton("分享文本", new ShareClickListener(this))
                .show();
    }

    static class ShareClickListener implements View.OnClickListener {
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

    static class DismissClickListener implements View.OnClickListener {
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
}
