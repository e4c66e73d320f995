/*
 * Opens one product's page the way a user does, by searching a keyword and tapping a row. It then
 * checks what the page shows and where each of its buttons leads. Server calls are read back from
 * AppTest's record, and the favourite is checked in the app's shared preferences.
 */
package com.melmemex.solmeno.view;

import static com.melmemex.solmeno.view.Screens.alert;
import static com.melmemex.solmeno.view.Screens.answer;
import static com.melmemex.solmeno.view.Screens.button;
import static com.melmemex.solmeno.view.Screens.enter;
import static com.melmemex.solmeno.view.Screens.imageButton;
import static com.melmemex.solmeno.view.Screens.last;
import static com.melmemex.solmeno.view.Screens.list;
import static com.melmemex.solmeno.view.Screens.next;
import static com.melmemex.solmeno.view.Screens.popup;
import static com.melmemex.solmeno.view.Screens.search;
import static com.melmemex.solmeno.view.Screens.shows;
import static com.melmemex.solmeno.view.Screens.start;
import static com.melmemex.solmeno.view.Screens.tapRow;
import static com.melmemex.solmeno.view.Screens.texts;
import static com.melmemex.solmeno.view.Screens.views;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.Adapter;

import com.melmemex.solmeno.module.GalleryFlow;
import com.solmeno.R;
import com.solmeno.WebViewActivity;
import com.solmeno.host.AppTest;

import java.util.Arrays;

import org.junit.Test;

public class SearchSubTest extends AppTest {

    /** A product's page: its images, description, company and its products, favourite, inquiry and share. */
    @Test
    public void aProductsPage() {
        SearchList search = search();
        enter(search, "forged");
        shows(list(search), "Forged Piston 75mm");
        tapRow(list(search), "Forged Piston 75mm");
        // The count is taken before the page starts, so the wait below sees the page's own company
        // lookup and not one made by the search.
        int lookups = received("InfoService.getTbCompanyByID").size();
        SearchSub page = start(SearchSub.class, next(search));

        // texts collects only shown text views, so the description, which sits in a web view, is
        // checked separately below.
        assertEquals(Arrays.asList("Forged Piston 75mm", "Features:", "Precise Pistons Co.", "More Products in This Company"), texts(page));
        // The gallery's adapter items are the image addresses, in the order the gallery shows
        // them.
        Adapter images = views(page.getWindow().getDecorView(), GalleryFlow.class).get(0).getAdapter();
        assertEquals(Arrays.asList("http://mobile.portal.example/images/p0001_b.png", "http://mobile.portal.example/images/p0001_side.png",
                "http://mobile.portal.example/images/p0001_top.png"), Arrays.asList(images.getItem(0), images.getItem(1), images.getItem(2)));
        WebView description = views(page.getWindow().getDecorView(), WebView.class).get(0);
        // The description reaches the web view through loadDataWithBaseURL, and the shadow keeps
        // the data of the last such call.
        assertEquals("<p>Forged aluminium piston, 75 mm bore.</p><ul><li>Weight 280 g</li><li>Coated skirt</li></ul>",
                shadowOf(description).getLastLoadDataWithBaseURL().data);

        // the company's own product pages, at its domain, which the page asks for first
        idleUntil(() -> received("InfoService.getTbCompanyByID").size() > lookups);
        // The extra idle time after the lookup is recorded lets its reply be applied before the
        // button is tapped.
        idleFor(300);
        button(page, "More Products in This Company").performClick();
        Intent more = next(page);
        assertEquals(WebViewActivity.class.getName(), more.getComponent().getClassName());
        assertEquals("http://www.tradeportal.example/EP/precise-pistons/products-category-gallery/en_US", more.getStringExtra("url"));

        button(page, "Precise Pistons Co.").performClick();
        Intent company = next(page);
        assertEquals(CompanyHead.class.getName(), company.getComponent().getClassName());
        // The company page receives a companyType of 8, and the product's data as JSON text.
        assertEquals("8", company.getStringExtra("companyType"));
        assertTrue(company.getStringExtra("companyImageData").contains("\"CATALOG_ID_AUTNS\":\"P0001\""));

        // The top-right button stores the favourite and shows the alert at once. The statistic
        // call comes later, hence the wait below.
        page.findViewById(R.id.itemSubTopRight).performClick();
        assertEquals("Added to My Favorites.", alert());
        assertTrue(page.getSharedPreferences("Solmeno", 0).getString("myCollection", "").startsWith("product\",\"P0001\",\"Forged Piston 75mm\""));
        idleUntil(() -> last("InfoService.AddStatistic").get(1).equals("MyFavorite_Product"));

        // the inquiry asks for a login first; without one it opens the inquiry page all the same
        imageButton(page, R.drawable.contact_btn).performClick();
        assertEquals("This function needs you to log in. Go to the login page now?", alert());
        // Declining the login prompt still starts the inquiry page, and its html extra carries
        // empty account and password values.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("http://www.portal.example/en/inquiry?id=P0001&account=&pwd=&app=1", next(page).getStringExtra("html"));

        imageButton(page, R.drawable.share_btn).performClick();
        // The share button pops up a menu listing two sharing services.
        assertEquals(Arrays.asList("Twitter", "Facebook"), texts(popup()));
    }
}
