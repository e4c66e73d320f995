/*
 * Checks a company's product screens and a product's detail screen while logged out. Each screen
 * is built with Robolectric from the company record that the company page loads. allProducts opens
 * ttm5_2_1 through CompanyPageTest.open, waits for that record to hold MEMBER_TYPE_AUTNMS, and
 * passes it as the selected_obj extra. An optional clickId goes with it and ends up in the
 * getProductByIds request. Assertions read both the rendered rows and the argument lists the
 * server recorded.
 */
package com.solmeno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ListView;
import android.widget.TextView;

import com.example.coverflow.CoverFlow;
import com.solmeno.account.User;
import com.solmeno.host.AppTest;

import java.util.Arrays;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class AllProductsTest extends AppTest {

    @Before
    public void loggedOut() {
        // Logging out before every test is why product URLs carry an empty account and pwd.
        User.getInatance().logout();
    }

    /** A company's all-products list, given the company as its page holds it, and optionally a class's products. */
    static <T extends TTMListActivty<?, ?>> T allProducts(Class<T> screen, String companyId, String clickId) {
        return allProducts(screen, company(companyId), clickId);
    }

    static <T extends TTMListActivty<?, ?>> T allProducts(Class<T> screen, HashMap<String, Object> company, String clickId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("selected_obj", company);
        // A null clickId leaves the extra out entirely instead of adding it with a null value.
        if (clickId != null) intent.putExtra("clickId", clickId);
        // setup() runs the whole create, start and resume cycle, so the screen has started its
        // load by the time it is returned.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The company as its page (ttm5_2_1) holds it. */
    static HashMap<String, Object> company(String id) {
        ttm5_2_1 page = CompanyPageTest.open(id, "");
        // The page's own company_info map is returned once it holds MEMBER_TYPE_AUTNMS; the caller
        // receives that same map object.
        idleUntil(() -> page.company_info.containsKey("MEMBER_TYPE_AUTNMS"));
        return page.company_info;
    }

    /** The company's products by its domain, a product's page, and a class's products by their ids. */
    @Test
    public void allProductsByDomainAndByClass() {
        ttm5_2_allproduct all = allProducts(ttm5_2_allproduct.class, "C001", null);
        ListView list = all.getListView();
        // The wait for four rows comes first, because the rows appear only when the domain request
        // answers.
        idleUntil(() -> CatalogueTest.products(list).size() == 4);
        assertEquals(Arrays.asList("Forged Piston 75mm", "Iridium Spark Plug", "Cast Piston 80mm", "Piston Ring Set"),
                CatalogueTest.products(list));
        // The domain request carries language, the company's domain slug, then 1 and 30. The class
        // tree is asked by company id.
        assertTrue(received("InfoService.getEPAllProductByDomain").contains(Arrays.asList("en", "precise-pistons", "1", "30")));
        assertTrue(received("InfoService.getClassJSONByCompany").contains(Arrays.asList("en", "C001")));
        // Position 1 is the second product and the view is null. The started URL names P0002 and
        // has an empty account and pwd, because the test is logged out.
        list.performItemClick(null, 1, 1);
        assertEquals("http://www.portal.example/en/products-detail?id=P0002&account=&pwd=&app=1",
                CompanyPageTest.next(all).getStringExtra("url"));

        ttm5_2_allproduct_1 pistons = allProducts(ttm5_2_allproduct_1.class, "C001", "P0001,P0003");
        // clickId P0001,P0003 yields only those two products, asked by id with the same 1 and 30.
        idleUntil(() -> CatalogueTest.products(pistons.getListView()).equals(Arrays.asList("Forged Piston 75mm", "Cast Piston 80mm")));
        assertTrue(received("InfoService.getProductByIds").contains(Arrays.asList("en", "P0001,P0003", "1", "30")));
    }

    /** A listed product's detail: picture, name, company and certificate; its key features; share by its shop link. */
    @Test
    public void productDetailKeyFeaturesAndShare() {
        ttm5_2_allproduct all = allProducts(ttm5_2_allproduct.class, "C001", null);
        idleUntil(() -> CatalogueTest.products(all.getListView()).size() == 4);
        // The adapter item is the row's HashMap, which is passed on as the detail's selected_obj.
        HashMap<?, ?> row = (HashMap<?, ?>) all.getListView().getItemAtPosition(0);
        Intent intent = new Intent(all, ttm5_2_allproduct_detail.class).putExtra("selected_obj", row);
        ttm5_2_allproduct_detail detail = Robolectric.buildActivity(ttm5_2_allproduct_detail.class, intent).setup().get();
        assertEquals("Forged Piston 75mm", ((TextView) detail.findViewById(R.id.textView1)).getText().toString());
        assertEquals("Precise Pistons Co.", ((TextView) detail.findViewById(R.id.textView2)).getText().toString());
        assertEquals(R.drawable.cert21y, CompanyPageTest.resId(detail.findViewById(R.id.imageView2)));
        CoverFlow picture = detail.findViewById(R.id.coverflow);
        // The CoverFlow gets its adapter only after the picture arrives; its first bitmap must be
        // 120 px wide.
        idleUntil(() -> picture.getAdapter() != null);
        assertEquals(120, ((Bitmap) picture.getAdapter().getItem(0)).getWidth());

        detail.findViewById(R.id.key_feature).performClick();
        // The key-feature click only starts an intent, so the test builds AllproductKeyFeature
        // from that intent.
        AllproductKeyFeature features = Robolectric.buildActivity(AllproductKeyFeature.class, CompanyPageTest.next(detail)).setup().get();
        assertTrue(CompanyPageTest.findText(features.getWindow().getDecorView(), "Forged aluminium piston for racing engines.") != null);

        detail.findViewById(R.id.share).performClick();
        // Share opens a popup. Tapping Twitter sends the product's shop link to /shorturl, and an
        // activity is then started.
        CompanyPageTest.findText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "Twitter").performClick();
        idleUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
        assertTrue(received("/shorturl").contains(Arrays.asList("url=http://www.shop.example/sample-vendor/products-detail/en_US/P0001")));
    }
}
