package com.ixleto.stopwatch;

import util.ShareDialogBuilder;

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
        ShareDialogBuilder builder = new ShareDialogBuilder(this.activity);
        // withDefaults runs first, and the remaining builder calls are applied on top of it.
        builder = builder.withDefaults();
        builder = builder.setCancelable(cancelable);
        builder = builder.setShowTitle(false);
        builder = builder.applyTheme();
        builder = builder.setTitle("复制" + label + "成功");
        builder = builder.setMessage(content);
        builder = builder.setPositiveButton("我知道了", new DismissClickListener(this));
        builder = builder.setNeutralButton("分享文本", new ShareClickListener(this));
        builder.show();
    }
}
