package com.melmemex.solmeno.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solmeno.R;
import com.solmeno.host.AppTest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** What the product and company screens show and what their user taps, for their tests. */
final class Screens {
    private Screens() {}

    /**
     * Walks the tree depth first with the root ahead of its children, so the list follows layout
     * order; hidden views are included and callers filter them.
     */
    static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> out = new ArrayList<>();
        if (type.isInstance(root)) out.add(type.cast(root));
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(views(((ViewGroup) root).getChildAt(i), type));
        return out;
    }

    /** The texts shown under the view, in order (hidden and empty ones left out). */
    static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        for (TextView t : views(root, TextView.class))
            if (t.isShown() && t.getText().length() > 0 && !(t instanceof android.widget.EditText)) out.add(t.getText().toString());
        return out;
    }

    static List<String> texts(Activity screen) {
        return texts(screen.getWindow().getDecorView());
    }

    static Button button(View root, String text) {
        // Takes the first button in layout order whose text matches exactly; hidden buttons can
        // match.
        for (Button b : views(root, Button.class)) if (b.getText().toString().equals(text)) return b;
        throw new AssertionError("no button " + text + " in " + texts(root));
    }

    static Button button(Activity screen, String text) {
        return button(screen.getWindow().getDecorView(), text);
    }

    /** The shown image button that shows the drawable. */
    static ImageButton imageButton(Activity screen, int drawable) {
        // getCreatedFromResId compares the resource the drawable was made from, so the argument is
        // an R.drawable id.
        for (ImageButton b : views(screen.getWindow().getDecorView(), ImageButton.class))
            if (b.isShown() && b.getDrawable() != null && shadowOf(b.getDrawable()).getCreatedFromResId() == drawable) return b;
        throw new AssertionError("no image button " + drawable);
    }

    /** The answer to the dialog shown last. */
    static void answer(int button) {
        // The button is one of the DialogInterface.BUTTON_* constants.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
    }

    /** The visible row that shows the text, tapped. */
    static void tapRow(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.isShown() && texts(row).contains(text)) {
                // getChildAt counts only the rows laid out, so the adapter position adds the first
                // visible one: first visible 40 and child 2 give position 42.
                list.performItemClick(row, list.getFirstVisiblePosition() + i, 0);
                return;
            }
        }
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    static ListView list(Activity screen) {
        return screen.findViewById(R.id.productCompanyListV);
    }

    /** The menu that popped up last (an empty view before any). */
    static View popup() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // An empty view makes texts() give an empty list, so shows() and menu() keep waiting
        // instead of failing before the popup exists.
        return popup == null ? new View(RuntimeEnvironment.getApplication()) : popup.getContentView();
    }

    /** Waits until the view shows just these texts (failing with what it shows). */
    static void shows(View view, String... texts) {
        shows(() -> view, texts);
    }

    /** Waits until a menu with just these texts pops up. */
    static void menu(String... texts) {
        shows(Screens::popup, texts);
    }

    private static void shows(Supplier<View> view, String... texts) {
        try {
            // The view is fetched on every poll because a later popup replaces the earlier one.
            AppTest.idleUntil(() -> texts(view.get()).equals(Arrays.asList(texts)));
        } catch (AssertionError timedOut) {
            // A wait ending in an AssertionError is checked once more with assertEquals, so the
            // failure lists both the expected and the shown texts.
            assertEquals(Arrays.asList(texts), texts(view.get()));
        }
    }

    /** The parameters of the server's last call of the method. */
    static List<String> last(String method) {
        List<List<String>> calls = AppTest.received(method);
        // Throws IndexOutOfBoundsException when the method was never called.
        return calls.get(calls.size() - 1);
    }

    static String alert() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Null before any dialog; otherwise the message as a String.
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    /** The screen the app started last, waiting for it while the app's background work runs. */
    static Intent next(Activity from) {
        // A one-element array, because the lambda can only capture effectively final locals;
        // getNextStartedActivity consumes the intent, so the one the successful poll took is kept.
        Intent[] next = new Intent[1];
        AppTest.idleUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup() runs create, start and resume, so the screen is ready for taps.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The multi-search screen as the home screen's search field opens it. */
    static SearchList search() {
        Main main = start(Main.class, new Intent());
        main.findViewById(R.id.topBarLinLayBottom).performClick();
        return start(SearchList.class, next(main));
    }

    static void type(SearchList search, String keyword) {
        ((TextView) search.findViewById(R.id.productCompanySearchV)).setText(keyword);
    }

    /** The keyword typed into the search field, then Enter. */
    static void enter(SearchList search, String keyword) {
        type(search, keyword);
        TextView field = search.findViewById(R.id.productCompanySearchV);
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    /** The page of the company the keyword finds, opened from the search's company tab. */
    static Intent company(String keyword, String name) {
        SearchList search = search();
        type(search, keyword);
        // The keyword is only typed, not entered; switching to the tab runs the search.
        button(search, "Companies").performClick();
        // Results come from background work, so the row is awaited before it is tapped.
        AppTest.idleUntil(() -> texts(list(search)).contains(name));
        tapRow(list(search), name);
        return next(search);
    }
}
