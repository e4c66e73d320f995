/*
 * Checks that starting ttm0 loads the event types and news categories into Cacher, and that
 * picking Japanese in the language popup loads them again in that language. names turns a Cacher
 * getter into its categoryName values, each followed by ";", and gives "" while the getter throws
 * NotLoadException, so idleUntil can wait on it. button searches a view tree depth first for the
 * Button with a given label.
 */
package com.solmeno.cache;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.solmeno.R;
import com.solmeno.host.AppTest;
import com.solmeno.language.NowLanguage;
import com.solmeno.ttm0;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CacherTest extends AppTest {

    private static Button button(View v, String text) {
        // Checks the view itself before its children; for a view that is not a ViewGroup the loop
        // ends at once.
        if (v instanceof Button && text.equals(((Button) v).getText().toString())) return (Button) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            Button b = button(((ViewGroup) v).getChildAt(i), text);
            if (b != null) return b;
        }
        return null;
    }

    /** The names of the stored lookup, once it is loaded. */
    private static String names(Callable<List<HashMap<String, Object>>> lookup) {
        try {
            StringBuilder s = new StringBuilder();
            for (HashMap<String, Object> row : lookup.call()) s.append(row.get("categoryName")).append(';');
            return s.toString();
        } catch (NotLoadException e) {
            // Not being loaded yet reads as empty; any other exception fails the test.
            return "";
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The home loads and keeps the event types and news categories; choosing another language loads them in it. */
    @Test
    public void lookupsLoadAtStartAndAgainInANewLanguage() {
        int asked = received("InfoService.getEventType").size();
        ttm0 home = Robolectric.buildActivity(ttm0.class).setup().get();
        Cacher cacher = Cacher.getInstance(home);
        idleUntil(() -> !names(cacher::getEventData).isEmpty() && !names(cacher::getCategoryByLocaleData).isEmpty());
        assertEquals("Seminars;Trade missions;", names(cacher::getEventData));
        assertEquals("Market News;Opportunities;", names(cacher::getCategoryByLocaleData));
        // The first getEventType call after the count taken above carries the language "en".
        assertEquals(Arrays.asList("en"), received("InfoService.getEventType").get(asked));

        PopupWindow languages = NowLanguage.getInstance(home).showChangeLanguageDialog(home, home.findViewById(R.id.ttm0_language));
        // Japanese is picked by its button label; the wait is on the translated category names,
        // after which the last getEventType call must carry "ja".
        button(languages.getContentView(), "日本語").performClick();
        idleUntil(() -> names(cacher::getCategoryByLocaleData).equals("市場ニュース;ビジネスチャンス;"));
        List<List<String>> events = received("InfoService.getEventType");
        assertEquals(Arrays.asList("ja"), events.get(events.size() - 1));
    }
}
