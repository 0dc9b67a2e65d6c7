/*
 * Keeps at most one snackbar on screen: showing a new one dismisses the one shown before. It keeps
 * that snackbar in a static field until it is dismissed or replaced.
 */
package ui;

import com.google.android.material.snackbar.Snackbar;

/** Keeps one snackbar on screen at a time. */
public class SnackbarHelper {

    private static Snackbar current;

    public static void show(Snackbar snackbar) {
        // Dismisses the previous one first, so two never overlap.
        dismiss();
        current = snackbar;
        snackbar.show();
    }

    public static void dismiss() {
        if (current != null) {
            current.dismiss();
            current = null;
        }
    }
}
