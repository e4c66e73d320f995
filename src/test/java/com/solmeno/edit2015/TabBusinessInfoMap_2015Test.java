/*
 * Drives the business map inside Tab, where TabBusinessInfo hosts TabBusinessInfoMap_2015 as its
 * "left" local activity, and checks the markers the map draws. markers waits until at least one
 * marker exists, so filter clears the map first and thereby waits for the reload instead of
 * reading the old markers. The popup filters are reached through TabBusinessInfo's static button
 * array and popupWindow, and their sub-lists through the latest popup window. Tapping a marker's
 * info window starts a company page, whose intent is read from the application's started
 * activities. The language and favourite categories are set through Utils before each Tab is
 * built.
 */
package com.solmeno.edit2015;

import static com.melmemex.solmeno.view.TabBusinessInfoExhibitionTest.info;
import static com.melmemex.solmeno.view.TabBusinessInfoExhibitionTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.melmemex.solmeno.view.CompanyHead;
import com.melmemex.solmeno.view.CompanyInfo;
import com.melmemex.solmeno.view.Tab;
import com.melmemex.solmeno.view.TabBusinessInfo;
import com.melmemex.solmeno.view.TabBusinessInfoTradeShowSub;
import com.melmemex.solmeno.view.Utils;
import com.solmeno.R;
import com.solmeno.host.AppTest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class TabBusinessInfoMap_2015Test extends AppTest {

    private static GoogleMap map(Tab tab) {
        // The map activity is looked up in TabBusinessInfo's LocalActivityManager under the id
        // "left".
        TabBusinessInfoMap_2015 m = (TabBusinessInfoMap_2015) info(tab).getLocalActivityManager().getActivity("left");
        return ((SupportMapFragment) m.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
    }

    /** The marker titles once the map's load has drawn some. */
    private static List<String> markers(GoogleMap map) {
        // Waits for at least one marker; in the no-data case the map still ends with a single
        // marker whose title is null.
        idleUntil(() -> !map.getMarkers().isEmpty());
        List<String> out = new ArrayList<>();
        for (Marker marker : map.getMarkers()) out.add(marker.getTitle());
        return out;
    }

    /** Taps the popup filter button, waits for the reload and gives the markers. */
    private static List<String> filter(GoogleMap map, View button) {
        map.clear();
        button.performClick();
        return markers(map);
    }

    /** The button with this text in the popup that opened last. */
    private static Button popupButton(String text) {
        // The popup's content is a scroll view holding one list whose children are all Buttons; a
        // label that is not there fails with an AssertionError naming it.
        ViewGroup scroll = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ViewGroup list = (ViewGroup) scroll.getChildAt(0);
        for (int i = 0; i < list.getChildCount(); i++)
            if (((Button) list.getChildAt(i)).getText().toString().equals(text)) return (Button) list.getChildAt(i);
        throw new AssertionError("no " + text);
    }

    private static Intent tapInfoWindow(GoogleMap map, String title) {
        // The info-window click is given null, so which company opens depends on the marker
        // clicked just before it.
        for (Marker marker : map.getMarkers()) if (title.equals(marker.getTitle())) map.clickMarker(marker);
        map.clickInfoWindow(null);
        // The page starts some time after the click, so the test waits until the application
        // records a started activity and then takes it.
        idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** In the saved language, a marker for each member exhibitor with a position; its info window opens its company page. */
    @Test
    public void exhibitorsShowInTheLanguageAndOpenTheirPage() {
        // Saving zh_TW before the Tab is built makes the markers carry the Chinese names and
        // addresses.
        Utils.setSaveLocale(RuntimeEnvironment.getApplication(), "zh_TW");
        GoogleMap map = map(Robolectric.buildActivity(Tab.class, tab("TabBusinessInfo map")).setup().get());
        assertEquals(Arrays.asList("精密活塞公司", "福爾摩沙紡織"), markers(map));
        assertEquals("台北市工業路1號", map.getMarkers().get(0).getSnippet());
        assertEquals(new LatLng(25.0478, 121.5170), map.getMarkers().get(0).getPosition());

        Intent page = tapInfoWindow(map, "精密活塞公司");
        assertEquals(CompanyHead.class.getName(), page.getComponent().getClassName());
        // C001, with companyType "8", opens CompanyHead; its data and image list come in the
        // extras, and the last getTbCompanyByID call carried C001 as its second argument.
        assertEquals("C001", page.getStringExtra("companyId"));
        assertEquals("8", page.getStringExtra("companyType"));
        assertTrue(page.getStringExtra("companyData").contains("\"COMPANY_NAME_AUTNIS\":\"精密活塞公司\""));
        assertTrue(page.getStringExtra("companyImageData").contains("P0001"));
        List<List<String>> calls = received("InfoService.getTbCompanyByID");
        assertEquals("C001", calls.get(calls.size() - 1).get(1));
    }

    /** The popup's favourite industries, one industry, one trade show and all give the exhibitors the data implies. */
    @Test
    public void popupFiltersGiveTheirExhibitors() {
        // A favourite category "04" under chkItem makes the My Categories button visible; without
        // one, as in the next test, that button is GONE.
        Utils.putSharedPreferences(RuntimeEnvironment.getApplication(), "Solmeno", "chkItem", "04", true);
        Tab tab = Robolectric.buildActivity(Tab.class, tab("TabBusinessInfo map")).setup().get();
        GoogleMap map = map(tab);
        markers(map);
        info(tab).findViewById(R.id.tabTopRight).performClick();
        assertTrue(TabBusinessInfo.popupWindow.isShowing());
        assertEquals("My Categories", TabBusinessInfo.button[1].getText().toString());
        assertEquals(View.VISIBLE, TabBusinessInfo.button[1].getVisibility());
        assertEquals(Arrays.asList("Formosa Textiles"), filter(map, TabBusinessInfo.button[1]));

        TabBusinessInfo.button[2].performClick();
        // Industry "01.Auto Parts" gives two exhibitors; Bright Lights Ltd. has companyType "2"
        // and opens CompanyInfo instead of CompanyHead.
        assertEquals(Arrays.asList("Precise Pistons Co.", "Bright Lights Ltd."), filter(map, popupButton("01.Auto Parts")));
        Intent page = tapInfoWindow(map, "Bright Lights Ltd.");
        assertEquals(CompanyInfo.class.getName(), page.getComponent().getClassName());
        assertEquals("2", page.getStringExtra("companyType"));
        assertTrue(page.getStringExtra("companyImageData").contains("P0006"));

        // button[3] opens the trade-show list; "Textile Show" leaves one exhibitor, and button[0]
        // brings back all of them.
        TabBusinessInfo.button[3].performClick();
        assertEquals(View.VISIBLE, popupButton("Auto Parts Show").getVisibility());
        assertEquals(Arrays.asList("Formosa Textiles"), filter(map, popupButton("Textile Show")));
        assertEquals(Arrays.asList("Precise Pistons Co.", "Formosa Textiles"), filter(map, TabBusinessInfo.button[0]));
    }

    /** Without favourites their button is hidden; an industry without exhibitors gives the noData alert. */
    @Test
    public void noRowsGiveTheNoDataAlert() {
        Tab tab = Robolectric.buildActivity(Tab.class, tab("TabBusinessInfo map")).setup().get();
        GoogleMap map = map(tab);
        markers(map);
        assertEquals(View.GONE, TabBusinessInfo.button[1].getVisibility());
        info(tab).findViewById(R.id.tabTopRight).performClick();
        TabBusinessInfo.button[2].performClick();
        // "03.Hardware & Tools" has no exhibitors, so the map ends with one untitled marker and
        // the noData alert shows.
        assertEquals(Arrays.asList((String) null), filter(map, popupButton("03.Hardware & Tools")));
        assertEquals("No data available.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /** A trade show's Map button brings the business map back on that show's member exhibitors. */
    @Test
    public void aTradeShowsMapButtonShowsItsExhibitors() {
        ActivityController<Tab> c = Robolectric.buildActivity(Tab.class, tab("TabBusinessInfo show")).setup();
        GoogleMap map = map(c.get());
        assertEquals(Arrays.asList("Precise Pistons Co.", "Formosa Textiles"), markers(map));
        // The Tab is paused and stopped so that it can later take the map intent through newIntent
        // when it restarts.
        c.pause().stop();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), TabBusinessInfoTradeShowSub.class).putExtra("itemId", "S101")
                .putExtra("type", "taitra").putExtra("url", "http://www.portal.example/show/S101");
        TabBusinessInfoTradeShowSub show = Robolectric.buildActivity(TabBusinessInfoTradeShowSub.class, open).setup().get();
        // The Map button finishes the show page and starts an intent whose "flag" extra is
        // "TabBusinessInfo map".
        show.findViewById(R.id.tradeShowSubBtnMap).performClick();
        assertTrue(show.isFinishing());
        Intent back = shadowOf(show).getNextStartedActivity();
        assertEquals("TabBusinessInfo map", back.getStringExtra("flag"));

        map.clear();
        // Handing that intent back switches to tab 0 and reloads the map with only that show's
        // member exhibitors, here Formosa Textiles alone.
        c.restart().newIntent(back).resume();
        assertEquals(0, info(c.get()).getTabHost().getCurrentTab());
        assertEquals(Arrays.asList("Formosa Textiles"), markers(map));
    }
}
