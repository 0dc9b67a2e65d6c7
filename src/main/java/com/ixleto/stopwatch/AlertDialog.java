/*
 * Wraps a plain Dialog around the view_alert_dialog layout, with chainable setters for the title,
 * message, buttons and cancel behaviour. builder() must be called first, because it inflates the
 * layout, looks up the views and creates the Dialog that every other setter and show() use. The
 * title and each button are made visible only by their own setter. A button runs its listener and
 * then dismisses the dialog.
 */
package com.ixleto.stopwatch;

import android.app.Dialog;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

/** The app's own dialog: a title, a message and up to two buttons; a button runs its listener, then closes the dialog. */
public class AlertDialog {

    private final Context context;
    private Dialog dialog;
    private TextView txtTitle;
    private TextView txtMsg;
    private Button btnPos;
    private Button btnNeg;

    public AlertDialog(Context context) {
        this.context = context;
    }

    public AlertDialog builder() {
        // Inflated with a null parent, because the Dialog receives the view through setContentView
        // below.
        View view = LayoutInflater.from(context).inflate(R.layout.view_alert_dialog, null);
        txtTitle = view.findViewById(R.id.txt_title);
        txtMsg = view.findViewById(R.id.txt_msg);
        btnPos = view.findViewById(R.id.btn_pos);
        btnNeg = view.findViewById(R.id.btn_neg);
        dialog = new Dialog(context);
        // Removes the platform title bar, which has to be requested before setContentView; the
        // layout's own txt_title takes its place.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        return this;
    }

    public AlertDialog setTitle(String title) {
        txtTitle.setText(title);
        txtTitle.setVisibility(View.VISIBLE);
        return this;
    }

    /** The words 隐私政策 and 服务协议 in the message open the privacy pages; the dialog stays. */
    public AlertDialog setMsg(String msg) {
        SpannableString text = new SpannableString(msg);
        for (String link : new String[]{"隐私政策", "服务协议"}) {
            // Every occurrence is linked: each search starts one character past the last match, so
            // a phrase that appears twice gets two spans, and a phrase that is absent gets none.
            for (int i = msg.indexOf(link); i >= 0; i = msg.indexOf(link, i + 1)) {
                text.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        Utils.goToPrivacy(context);
                    }
                }, i, i + link.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        txtMsg.setText(text);
        // Without LinkMovementMethod the ClickableSpans would be drawn but would not respond to
        // taps.
        txtMsg.setMovementMethod(LinkMovementMethod.getInstance());
        return this;
    }

    public AlertDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public AlertDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public AlertDialog setPositiveButton(String text, View.OnClickListener listener) {
        return setButton(btnPos, text, listener);
    }

    public AlertDialog setNegativeButton(String text, View.OnClickListener listener) {
        return setButton(btnNeg, text, listener);
    }

    private AlertDialog setButton(Button button, String text, View.OnClickListener listener) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        // The listener is wrapped so the dialog closes after it returns; calling the same setter
        // again replaces the earlier wrapper.
        button.setOnClickListener(v -> {
            listener.onClick(v);
            dialog.dismiss();
        });
        return this;
    }

    public void show() {
        dialog.show();
    }
}
