/*
 * Shows a dialog on the given activity whose title and message come from label and text; each
 * button gets its own listener holding this runnable.
 */
package com.ixleto.stopwatch;

class CopyDialogRunnable implements Runnable {
    final NewStopWatchActivity activity;
    final boolean cancelable;
    final String label;
    final String text;

    CopyDialogRunnable(NewStopWatchActivity activity, boolean cancelable, String label, String text) {
        this.activity = activity;
        this.cancelable = cancelable;
        this.label = label;
        this.text = text;
    }

    @Override
    public void run() {
        // Touching outside never closes the dialog, whatever cancelable is; both listeners reach
        // the activity and text through the runnable passed to them.
        new AlertDialog(activity).builder()
                .setCancelable(cancelable)
                .setCanceledOnTouchOutside(false)
                .setTitle("复制"+label+"成功")
                .setMsg(text)
                .setPositiveButton("我知道了",new OkClickListener(this))
                .setNegativeButton("分享文本",new ShareClickListener(this))
                .show();
    }
}
