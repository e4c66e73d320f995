/*
 * Tests of the company page, opened with a company id and name. What the page shows depends on the
 * kind of company the server reports: a feature cover flow with a menu, a product cover flow with
 * contact details, or, for any other kind, it finishes and starts the details screen instead. The
 * helpers read list rows, tap rows or their buttons, consume started intents, and search a view
 * tree for a text. Some tests log in through the static User and status, so each test ends by
 * logging out.
 */
package com.solmeno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.coverflow.CoverFlow;
import com.solmeno.account.AccountStatus;
import com.solmeno.account.User;
import com.solmeno.host.AppTest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class CompanyPageTest extends AppTest {

    @After
    public void logOut() {
        User.getInatance().logout();
    }

    /** The company page as the company search list (ttm5_2) and the supplier alerts (ttm10) start it. */
    static ttm5_2_1 open(String id, String name) {
        // The row map duplicates the id and name, as the "selected_obj" extra the listed starters
        // pass.
        HashMap<String, Object> row = new HashMap<String, Object>();
        row.put("COMPANY_ID_AUTNMS", id);
        row.put("COMPANY_NAME_AUTNIS", name);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ttm5_2_1.class).putExtra("COMPANY_ID_AUTNMS", id)
                .putExtra("COMPANY_NAME_AUTNIS", name).putExtra("selected_obj", row);
        return Robolectric.buildActivity(ttm5_2_1.class, intent).setup().get();
    }

    static List<String> rows(AdapterView<?> list) {
        List<String> texts = new ArrayList<String>();
        // Position 0 is skipped, so a list with five positions yields four texts.
        for (int i = 1; i < list.getCount(); i++) texts.add(String.valueOf(list.getItemAtPosition(i)));
        return texts;
    }

    static void tap(AdapterView<?> list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    static int resId(ImageView v) {
        // The shadow records which drawable resource the image was created from.
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    /** An EP company: its name, year label, certificate, feature products, menu, and what each entry opens. */
    @Test
    public void epCompanyShowsFeaturesAndMenu() {
        ttm5_2_1 page = open("C001", "Precise Pistons Co.");
        // The cover flow only exists once the page has loaded the company, so findViewById returns
        // null until then.
        idleUntil(() -> page.findViewById(R.id.coverflow) != null);
        CoverFlow flow = page.findViewById(R.id.coverflow);
        AdapterView<?> menu = page.findViewById(R.id.listView1);
        idleUntil(() -> flow.getAdapter() != null && menu.getCount() == 5);
        // The feature products of C001 are requested from 0 with a page size of 10.
        assertTrue(received("InfoService.getFeatureProductByCompany").contains(Arrays.asList("en", "C001", "0", "10")));
        assertEquals("Precise Pistons Co.", ((TextView) page.findViewById(R.id.company_name)).getText().toString());
        assertEquals(Arrays.asList("About Us", "Company Profile", "Video Catalog", "All Products"), rows(menu));
        // The C001 page shows the cert21y drawable, while the C002 page in the next test shows
        // cert21n.
        assertEquals(R.drawable.cert21y, resId(page.findViewById(R.id.imageView2)));
        ImageView year = page.findViewById(R.id.imageView1);
        idleUntil(() -> year.getDrawable() instanceof BitmapDrawable);
        Adapter pictures = flow.getAdapter();
        assertEquals(2, pictures.getCount());
        assertEquals(120, ((Bitmap) pictures.getItem(0)).getWidth()); // the product's picture, not "coming soon"

        // Position 0 is product P0001. It has no video, so its product page opens at once.
        flow.performItemClick(null, 0, 0);
        assertEquals("http://www.portal.example/en/ep/product?companyId=C001&account=&id=P0001&pwd=&app=1",
                next(page).getStringExtra("url"));
        flow.performItemClick(null, 1, 1); // P0002 has a video
        idleUntil(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent video = next(page);
        assertEquals(ttm5_5_1.class.getName(), video.getComponent().getClassName());
        assertEquals("V4", video.getStringExtra("vid"));

        // Menu positions 1 to 4 match the four entries read above, starting with "About Us".
        tap(menu, 1);
        assertEquals("http://www.portal.example/en/ep/aboutus?companyId=C001&app=1", next(page).getStringExtra("url"));
        tap(menu, 2);
        Intent profile = next(page);
        assertEquals(ttm5_2_1_1.class.getName(), profile.getComponent().getClassName());
        assertEquals(0, profile.getIntExtra("type", -1));
        tap(menu, 3);
        assertEquals(ttm5_2_1_video_catalog.class.getName(), next(page).getComponent().getClassName());
        tap(menu, 4);
        Intent all = next(page);
        assertEquals(ttm5_2_1_2.class.getName(), all.getComponent().getClassName());
        // The domain passed here is the one the catalogue later sends to getEPAllProductByDomain.
        assertEquals("precise-pistons", ((HashMap<?, ?>) all.getSerializableExtra("selected_obj")).get("COMPANY_DOMAIN_NAME_AUTNIS"));

        page.findViewById(R.id.button1).performClick(); // contact, not logged in: asks to log in
        // Without a login, the contact button shows an alert asking the user to log in instead of
        // opening the contact page.
        assertEquals(getString(R.string.ttm_goto_login_check), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    /** An EC company: its products in the cover flow, its details as the list, contact and share with its links. */
    @Test
    public void ecCompanyShowsProductsDetailsContactAndShare() {
        ttm5_2_1 page = open("C002", "Bright Lights Ltd.");
        idleUntil(() -> page.findViewById(R.id.coverflow) != null);
        CoverFlow flow = page.findViewById(R.id.coverflow);
        AdapterView<?> list = page.findViewById(R.id.listView1);
        idleUntil(() -> flow.getAdapter() != null);
        // The products of C002 are requested from 0 with a page size of 5.
        assertTrue(received("InfoService.getAllProductByCompany").contains(Arrays.asList("en", "C002", "0", "5")));
        assertEquals(2, flow.getAdapter().getCount());
        assertEquals(Arrays.asList("Grace Lin", "info@bright-lights.example", "04-2233-4455", "http://www.bright-lights.example",
                "2 Guangming Road, Taichung", "Manufacturer", "LED headlights, halogen lamps", "Southeast Asia"), rows(list));
        assertEquals(R.drawable.cert21n, resId(page.findViewById(R.id.imageView2)));
        flow.performItemClick(null, 1, 1);
        assertEquals("http://www.portal.example/en/ec/product?companyId=C002&account=&id=P0006&pwd=&app=1",
                next(page).getStringExtra("url"));

        // Both the created user and the logged status are needed, since the contact URL takes its
        // account and password from the User.
        User.create("buyer01", "pass1234", "en", true); // as LoginActivity's login leaves it
        User.status = AccountStatus.logged;
        page.findViewById(R.id.button1).performClick();
        assertEquals("http://www.portal.example/en/ec/contactus?companyId=C002&account=buyer01&pwd=pass1234&app=1",
                next(page).getStringExtra("url"));

        page.findViewById(R.id.button2).performClick();
        // Share opens a popup window, whose content is searched for the entry labelled "Twitter".
        TextView twitter = findText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "Twitter");
        twitter.performClick();
        idleUntil(() -> shadowOf(page).peekNextStartedActivity() != null);
        // Before the share starts, the company's website is sent to the short-URL service.
        assertTrue(received("/shorturl").contains(Arrays.asList("url=http://www.bright-lights.example")));
    }

    /** A company that is neither EP nor EC (WebViewActivity's company link) opens its details screen in its place. */
    @Test
    public void otherCompanyOpensItsDetails() {
        // No "selected_obj" extra is passed and the name is empty.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ttm5_2_1.class).putExtra("COMPANY_ID_AUTNMS", "C006")
                .putExtra("COMPANY_NAME_AUTNIS", "");
        ttm5_2_1 page = Robolectric.buildActivity(ttm5_2_1.class, intent).setup().get();
        // The page finishes itself once it has started the details screen.
        idleUntil(page::isFinishing);
        Intent details = next(page);
        assertEquals(ttm5_2_1_1.class.getName(), details.getComponent().getClassName());
        // Type 2 marks the details of a company of neither kind, while the profile from the menu
        // uses type 0.
        assertEquals(2, details.getIntExtra("type", -1));
        ttm5_2_1_1 crm = Robolectric.buildActivity(ttm5_2_1_1.class, details).setup().get();
        AdapterView<?> list = crm.findViewById(R.id.listView1);
        assertEquals("Harbour Freight Agency", ((TextView) crm.findViewById(R.id.company_name)).getText().toString());
        assertEquals(Arrays.asList("Ivan Lo", "desk@harbour-freight.example,ops@harbour-freight.example", "07-555-0606",
                "6 Harbour Road, Kaohsiung", "Services", "Freight forwarding"), rows(list));
        // Position 2 is the mail row. Its comma-separated text becomes two recipients of an
        // ACTION_SEND wrapped in a chooser.
        tapButton(list, 2); // mail: the mail apps' chooser, to both addresses
        Intent mail = next(crm).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(Arrays.asList("desk@harbour-freight.example", "ops@harbour-freight.example"),
                Arrays.asList(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)));
    }

    static void tapButton(AdapterView<?> list, int position) {
        // This taps the button inside the row, not the row itself.
        list.getAdapter().getView(position, null, list).findViewById(R.id.Button1).performClick();
    }

    /** The EP company's profile (ttm5_2_1_1 from "Company Profile"): its rows, and mail, phone, web and map. */
    @Test
    public void companyProfileActions() {
        ttm5_2_1 page = open("C001", "Precise Pistons Co.");
        idleUntil(() -> page.findViewById(R.id.listView1) != null && ((AdapterView<?>) page.findViewById(R.id.listView1)).getCount() > 2);
        tap(page.findViewById(R.id.listView1), 2);
        ttm5_2_1_1 profile = Robolectric.buildActivity(ttm5_2_1_1.class, next(page)).setup().get();
        AdapterView<?> list = profile.findViewById(R.id.listView1);
        assertEquals(Arrays.asList("Daniel Wu", "sales@precise-pistons.example", "02-2345-6789", "http://www.precise-pistons.example",
                "http://www.portal.example/EP/precise-pistons", "1 Industry Road, Taipei", "Manufacturer",
                "Pistons, spark plugs, piston rings", "Europe, North America", "precise.pistons"), rows(list));

        // Positions 3, 5 and 6 are the phone, portal page and address rows, one before their index
        // in the list of texts, since rows() skips position 0.
        tapButton(list, 3);
        Intent dial = next(profile);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:02-2345-6789", dial.getDataString());
        tapButton(list, 5);
        assertEquals("http://www.portal.example/EP/precise-pistons", next(profile).getDataString());
        tapButton(list, 6);
        Intent map = next(profile);
        assertEquals(ttm5_3_1_1.class.getName(), map.getComponent().getClassName());
        assertEquals("1 Industry Road, Taipei", map.getStringExtra("address"));
        User.create("seller01", "pass5678", "en", true);
        User.status = AccountStatus.logged;
        // Once logged in, the mail row's button opens the contact page with the account and
        // password rather than a mail intent.
        tapButton(list, 2);
        assertEquals("http://www.portal.example/en/ep/contactus?companyId=C001&account=seller01&pwd=pass5678&app=1",
                next(profile).getStringExtra("url"));
    }

    static String getString(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    static TextView findText(android.view.View v, String text) {
        // The search is depth-first and needs an exact text match. The first match wins, and null
        // means none was found.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return (TextView) v;
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                TextView t = findText(((android.view.ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        return null;
    }
}
