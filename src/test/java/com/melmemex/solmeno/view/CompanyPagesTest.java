/*
 * Walks through the company pages with the Screens helpers: each step taps a control and then
 * checks either the intent taken with next or the service parameters read with last. It covers a
 * type 8 member's CompanyHead page and its controls, then reaches both kinds of page from a trade
 * show's exhibitor list.
 */
package com.melmemex.solmeno.view;

import static com.melmemex.solmeno.view.Screens.alert;
import static com.melmemex.solmeno.view.Screens.answer;
import static com.melmemex.solmeno.view.Screens.button;
import static com.melmemex.solmeno.view.Screens.company;
import static com.melmemex.solmeno.view.Screens.imageButton;
import static com.melmemex.solmeno.view.Screens.last;
import static com.melmemex.solmeno.view.Screens.next;
import static com.melmemex.solmeno.view.Screens.popup;
import static com.melmemex.solmeno.view.Screens.start;
import static com.melmemex.solmeno.view.Screens.tapRow;
import static com.melmemex.solmeno.view.Screens.texts;
import static com.melmemex.solmeno.view.Screens.views;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import com.solmeno.R;
import com.solmeno.host.AppTest;

import java.util.Arrays;

import org.junit.Test;

public class CompanyPagesTest extends AppTest {

    /** A member (type 8) company's page: featured products, profile, about us, call, inquiry, favourite and share. */
    @Test
    public void aMemberCompanysPage() {
        Intent intent = company("precise", "Precise Pistons Co.");
        assertEquals(CompanyHead.class.getName(), intent.getComponent().getClassName());
        CompanyHead page = start(CompanyHead.class, intent);
        assertEquals(Arrays.asList("Precise Pistons Co.", "Forged Piston 75mm", "Company Profile", "About Us", "All Products"), texts(page));
        // The featured-product request sends the language en, the company id C001 and the values 1
        // and 100.
        assertEquals(Arrays.asList("en", "C001", "1", "100"), last("InfoService.getFeatureProductByCompany"));

        // Tapping the first gallery item must open SearchSub with that product's id, P0001.
        Gallery gallery = views(page.getWindow().getDecorView(), Gallery.class).get(0);
        gallery.performItemClick(gallery.getChildAt(0), 0, 0);
        Intent product = next(page);
        assertEquals(SearchSub.class.getName(), product.getComponent().getClassName());
        assertEquals("P0001", product.getStringExtra("itemId"));

        button(page, "Company Profile").performClick();
        CompanyInfo profile = start(CompanyInfo.class, next(page));
        assertEquals(Arrays.asList("Precise Pistons Co.", "Contact Person :", "Daniel Wu", "E-mail :", "sales@precise-pistons.example",
                "Tel :", "02-2345-6789", "Address :", "1 Industry Road, Taipei", "Website(1) :", "http://www.precise-pistons.example",
                "Website(2) :", "http://www.portal.example/EP/precise-pistons", "Business Type :", "Manufacturer",
                "Main Export Products :", "Pistons, spark plugs, piston rings", "Main Export Markets :", "Europe, North America",
                "Skype :", "precise.pistons"), texts(profile));

        // its member year stamp, from the year's label image
        ImageView yearStamp = null;
        // Takes the first ImageView that is not an ImageButton as the year stamp; idleUntil then
        // waits until it is shown before the test goes on.
        for (ImageView v : views(profile.getWindow().getDecorView(), ImageView.class)) if (!(v instanceof ImageButton) && yearStamp == null) yearStamp = v;
        idleUntil(yearStamp::isShown);
        button(page, "About Us").performClick();
        // About Us passes the page URL to the next screen in the html extra, with companyId and
        // app=1 in its query.
        assertEquals("http://www.portal.example/en/ep/aboutus?companyId=C001&app=1", next(page).getStringExtra("html"));
        imageButton(page, R.drawable.phone_btn).performClick();
        assertEquals("tel:02-2345-6789", next(page).getDataString());
        imageButton(page, R.drawable.mail_btn).performClick();
        // The mail button asks a question first; answering with the negative button still opens
        // the contact page, whose URL has empty account and pwd values.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("http://www.portal.example/en/ep/contactus?companyId=C001&account=&pwd=&app=1", next(page).getStringExtra("html"));
        // The inquiry also records a statistic whose second parameter is BizInquiry.
        assertEquals("BizInquiry", last("InfoService.AddStatistic").get(1));

        page.findViewById(R.id.itemSubTopRight).performClick();
        assertEquals("Added to My Favorites.", alert());
        // The favourite is saved in the Solmeno preferences file under myCollection, as a quoted,
        // comma-separated entry that starts with the kind, the id and the name.
        assertTrue(page.getSharedPreferences("Solmeno", 0).getString("myCollection", "").startsWith("company\",\"C001\",\"Precise Pistons Co.\""));
        imageButton(page, R.drawable.share_btn).performClick();
        // The share button opens a popup offering two choices.
        assertEquals(Arrays.asList("Twitter", "Facebook"), texts(popup()));
    }

    /** From a trade show's exhibitors, each company opens the page of its member type, with its products; the others' page shows the way there. */
    @Test
    public void exhibitorsOpenThePageOfTheirType() {
        // The show id S100 selects whose exhibitors the list shows.
        Intent show = new Intent().setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT).putExtra("SY_ID", "S100");
        BusinessInfoSupplierList exhibitors = start(BusinessInfoSupplierList.class, show);
        ListView list = views(exhibitors.getWindow().getDecorView(), ListView.class).get(0);
        tapRow(list, "Precise Pistons Co.");
        Intent member = next(exhibitors);
        assertEquals(CompanyHead.class.getName(), member.getComponent().getClassName());
        assertTrue(texts(start(CompanyHead.class, member)).contains("Forged Piston 75mm"));

        // Tapping the company that is not a member starts CompanyInfo instead, after an
        // all-products request for C002 with the same value pattern.
        tapRow(list, "Bright Lights Ltd.");
        Intent other = next(exhibitors);
        assertEquals(CompanyInfo.class.getName(), other.getComponent().getClassName());
        assertEquals(Arrays.asList("en", "C002", "1", "100"), last("InfoService.getAllProductByCompany"));
        CompanyInfo page = start(CompanyInfo.class, other);
        // CompanyInfo reached this way shows the company's product above the contact block and has
        // only one website row.
        assertEquals(Arrays.asList("Bright Lights Ltd.", "LED Headlight H4", "Contact Person :", "Grace Lin", "E-mail :",
                "info@bright-lights.example", "Tel :", "04-2233-4455", "Address :", "2 Guangming Road, Taichung", "Website(1) :",
                "http://www.bright-lights.example", "Business Type :", "Manufacturer", "Main Export Products :",
                "LED headlights, halogen lamps", "Main Export Markets :", "Southeast Asia"), texts(page));

        imageButton(page, R.drawable.map_btn).performClick();
        Intent map = next(page);
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        // The map button starts an ACTION_VIEW intent whose data is a maps URL with this exact
        // query.
        assertEquals("http://maps.google.com/maps?f=q&q=24.1477,120.6736&hl=zh-TW", map.getDataString());
    }
}
