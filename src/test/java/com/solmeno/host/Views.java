package com.solmeno.host;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

/** What a screen shows, read as the user reads it: the texts of its visible views, the items of the last popup. */
public final class Views {
    private Views() {}

    /** The non-empty texts of the visible text views under root, in screen order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        // Only the view's own visibility counts. An invisible or gone group hides its whole
        // subtree.
        if (root.getVisibility() != View.VISIBLE) return out;
        // Empty texts are skipped. Buttons are TextViews, so their labels count.
        if (root instanceof TextView && ((TextView) root).getText().length() > 0) out.add(((TextView) root).getText().toString());
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(texts(((ViewGroup) root).getChildAt(i)));
        return out;
    }

    /** The items of the popup window shown last. */
    public static List<String> popup() {
        return texts(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
    }

    /** Taps the popup item with this text. */
    public static void choose(String item) {
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), item);
    }

    /** Taps the text shown under root: the touch goes to the first clickable view holding it. */
    public static void tap(View root, String text) {
        // The first visible exact match, depth-first.
        View v = find(root, text);
        while (!v.isClickable()) v = (View) v.getParent();
        // The click goes to the nearest clickable ancestor, as a touch on a plain label reaches
        // the row around it.
        v.performClick();
    }

    private static TextView find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        // Exact, case-sensitive comparison with the whole text.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return (TextView) root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = find(((ViewGroup) root).getChildAt(i), text);
                if (t != null) return t;
            }
        return null;
    }
}
