/*
 * Shows the reasons a banner ad offers for being disliked as a vertical list of tappable text
 * rows, built once in onCreate from the DislikeInfo given to the constructor. A tapped row hands
 * its FilterWord or PersonalizationPrompt to the matching callback and then dismisses the dialog.
 * The callbacks are read only when a row is tapped, so the setters can be called any time before
 * the first tap.
 */
package ads;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.PersonalizationPrompt;

/** The app's own dislike dialog for a TouTiao banner: one row per reason the ad offers. */
public class DislikeDialog extends Dialog {

    public interface FilterWordCallback {
        void onFilterWordSelected(FilterWord filterWord);
    }

    public interface PromptCallback {
        void onPromptSelected(PersonalizationPrompt personalizationPrompt);
    }

    private final DislikeInfo dislikeInfo;
    private FilterWordCallback filterWordCallback;
    private PromptCallback promptCallback;

    public DislikeDialog(Context context, DislikeInfo dislikeInfo) {
        super(context);
        this.dislikeInfo = dislikeInfo;
    }

    public void setFilterWordCallback(FilterWordCallback callback) {
        this.filterWordCallback = callback;
    }

    public void setPromptCallback(PromptCallback callback) {
        this.promptCallback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        // Filter words come first, in the order the DislikeInfo returns them; each lambda captures
        // its own word, so each row reports the word it shows.
        for (FilterWord word : dislikeInfo.getFilterWords()) {
            list.addView(row(word.getName(), () -> filterWordCallback.onFilterWordSelected(word)));
        }
        PersonalizationPrompt prompt = dislikeInfo.getPersonalizationPrompt();
        // The prompt row is optional: with no prompt only the filter-word rows appear, and with no
        // filter words either the list is empty.
        if (prompt != null) {
            list.addView(row(prompt.getName(), () -> promptCallback.onPromptSelected(prompt)));
        }
        setContentView(list);
    }

    private TextView row(String text, Runnable action) {
        TextView row = new TextView(getContext());
        // 16dp of padding is converted to pixels with the screen density, e.g. a density of 2.5
        // gives 40 px on each side.
        int padding = (int) (16 * getContext().getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        row.setText(text);
        // The action runs before dismiss(), so the callback is called while the dialog is still
        // showing.
        row.setOnClickListener(v -> {
            action.run();
            dismiss();
        });
        return row;
    }
}
