/*
 * Stand-in server (stubs/server): companies and their products, the product categories, the
 * companies' own product classes, the product page, the map search, the category count files and the
 * members' year stamps.
 * Data: companies.json, products.json, categories.json, companyClasses.json (videos.json for the
 * video flags and counts).
 */
package standin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import standin.StandInServer.Response;

final class CompanySection {
    private CompanySection() {}

    static final String[] PRODUCT = {"CATALOG_ID_AUTNS", "CATALOG_NAME_EN_AUTNIS", "DESCRIPTION_EN_AUTNI", "IS_SELLING_AUTNMS",
            "CATALOG_TYPE_AUTNIS", "PRICE_AUTNS", "ALT_AUTNIS", "MAIN_SPIC_AUTNS", "MAIN_BPIC_AUTNS", "COMPANY_ID_AUTNPMS",
            "COMPANY_NAME_AUTNS", "CERT_TYPE_AUTNPMS", "IS_VIDEO"};
    static final String[] COMPANY = {"COMPANY_ID_AUTNMS", "COMPANY_NAME_AUTNIS", "COMPANY_NAME_EN_AUTNIS", "COMPANY_NAME_ZH_AUTNIS",
            "COMPANY_NAME_EN_AUTNS", "COMPANY_NAME_ZH_AUTNS", "COMPANY_NAME_JP_AUTNS", "EXPORT_PRODUCTS_AUTNIS", "EN_LOGO_AUTNS",
            "MEMBER_TYPE_AUTNMS", "CERT_TYPE_AUTNPMS", "EP_YEAR_AUTNS", "COMPANY_DOMAIN_NAME_AUTNIS", "EMAIL_AUTNS", "OWNER",
            "MAIL_ADDRESS_AUTNS", "GOOGLE_MAP_ADDRESS", "PHONE_AUTNS", "PHONE2_AUTNS", "FIRM_TYPE_AUTNS", "EXPORT_MARKET",
            "COMPANY_URL_AUTNIS", "COMPANY_URL2_AUTNIS", "ABOUT_US_COUNT", "CONTACT_MSN_AUTNS", "CONTACT_SKYPE_AUTNS", "VIDEO_COUNT",
            "MODIFICATION_TIME", "INVNUM_AUTNS"};

    static void register() {
        // the year label of an EP company's page (ttm5_2_1, CompanyInfo): /ep2res/year/year_label_NN.png
        StandInServer.page("/ep2res/year/", q -> Response.bytes(Png.forName(q.path, 90, 30)));
        StandInServer.xmlrpc("InfoService.getTbCompanyByID", p -> {
            Map<String, Object> c = Data.first("companies", "COMPANY_ID_AUTNMS", p.get(1));
            if (c == null) return Json.error("no such company");
            List<Map<String, Object>> rows = new ArrayList<>();
            rows.add(company(c, Lang.of(p.get(0))));
            return Json.rows("DOCUMENT", rows);
        });
        StandInServer.xmlrpc("InfoService.getFeatureProductByCompany",
                p -> products(p.get(0), r -> is(r, "COMPANY_ID", p.get(1)) && is(r, "FEATURED", "Y"), p.get(2), p.get(3)));
        StandInServer.xmlrpc("InfoService.getAllProductByCompany",
                p -> products(p.get(0), r -> is(r, "COMPANY_ID", p.get(1)), p.get(2), p.get(3)));
        StandInServer.xmlrpc("InfoService.getAllProductCountByCompany",
                p -> Json.count(Data.select("products", r -> is(r, "COMPANY_ID", p.get(1))).size()));
        StandInServer.xmlrpc("InfoService.getEPAllProductByDomain", p -> products(p.get(0), inDomain(p.get(1)), p.get(2), p.get(3)));
        StandInServer.xmlrpc("InfoService.getEPAllProductCountByDomain",
                p -> Json.count(Data.select("products", inDomain(p.get(1))).size()));
        StandInServer.xmlrpc("InfoService.getProductByIds", p -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (String id : p.get(1).split(",")) {
                Map<String, Object> r = Data.first("products", "CATALOG_ID_AUTNS", id.trim());
                if (r != null) rows.add(product(r, Lang.of(p.get(0))));
            }
            return Json.rows("DOCUMENT", Data.slice(rows, p.get(2), p.get(3)));
        });
        StandInServer.xmlrpc("InfoService.getProductListByCategory", p -> {
            List<Map<String, Object>> rows = Data.select("products", r -> Data.str(r, "CATEGORY_ID").startsWith(p.get(1)));
            if (p.size() > 4 && p.get(4).startsWith("time")) {
                rows.sort(Comparator.comparing(r -> Data.str(r, "DATE")));
                if (p.get(4).equals("timeDesc")) java.util.Collections.reverse(rows);
            }
            return Json.rows("DOCUMENT", productRows(Lang.of(p.get(0)), Data.slice(rows, p.get(2), p.get(3))));
        });

        StandInServer.xmlrpc("InfoService.getProductCategoryByLocale",
                p -> categories(p.get(0), "", p.size() > 1 ? p.get(1) : "1", p.size() > 2 ? p.get(2) : "1000"));
        StandInServer.xmlrpc("InfoService.getAllSubCategoryByID", p -> categories(p.get(0), p.get(1), p.get(2), p.get(3)));

        StandInServer.xmlrpc("InfoService.getClassJSONByCompany", p -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> k : Data.select("companyClasses", r -> is(r, "COMPANY_ID", p.get(1)))) {
                List<String> ids = new ArrayList<>();
                for (Map<String, Object> r : inClass(Data.str(k, "ID"))) ids.add(Data.str(r, "CATALOG_ID_AUTNS"));
                Map<String, Object> row = Data.pick(Lang.local(k, Lang.of(p.get(0))), "ID", "name", "ParentID");
                row.put("CatalogIds", String.join(",", ids));
                row.put("count", String.valueOf(ids.size()));
                rows.add(row);
            }
            return Json.rows("DOCUMENT", rows);
        });
        StandInServer.xmlrpc("InfoService.getMainClassByCompany",
                p -> classes(p.get(0), r -> is(r, "COMPANY_ID", p.get(1)) && is(r, "ParentID", "0"), p.get(2), p.get(3)));
        StandInServer.xmlrpc("InfoService.getMainClassCountByCompany",
                p -> Json.count(Data.select("companyClasses", r -> is(r, "COMPANY_ID", p.get(1)) && is(r, "ParentID", "0")).size()));
        StandInServer.xmlrpc("InfoService.getSubClassByCompany", p -> classes(p.get(0), r -> is(r, "ParentID", p.get(1)), p.get(2), p.get(3)));
        StandInServer.xmlrpc("InfoService.getOtherClassCountByCompany",
                p -> Json.count(Data.select("products", other(p.get(1))).size()));
        StandInServer.xmlrpc("InfoService.getProductByCompanyMainClass", p -> productRows(p, inClass(p.get(1))));
        StandInServer.xmlrpc("InfoService.getProductByCompanySubClass", p -> productRows(p, inClass(p.get(1))));
        StandInServer.xmlrpc("InfoService.getProductByCompanyOtherClass", p -> products(p.get(0), other(p.get(1)), p.get(2), p.get(3)));

        StandInServer.xmlrpc("InfoService.getFeatureProductHTMLById", p -> {
            Map<String, Object> r = Data.first("products", "CATALOG_ID_AUTNS", p.get(1));
            if (r == null) return Json.error("no such product");
            String lang = Lang.of(p.get(0));
            Map<String, Object> c = Data.first("companies", "COMPANY_ID_AUTNMS", Data.str(r, "COMPANY_ID"));
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("product", Lang.text(r.get("CATALOG_NAME_EN_AUTNIS"), lang));
            row.put("companyID", Data.str(r, "COMPANY_ID"));
            row.put("company", Lang.text(c.get("COMPANY_NAME_AUTNIS"), lang));
            row.put("type", Data.str(c, "MEMBER_TYPE_AUTNMS"));
            row.put("content", Lang.text(r.get("content"), lang));
            // imgs comes last, its pairs parted by ", ": SearchSub cuts the URLs out of this text by hand
            String text = Json.rows("DOCUMENT", List.of(row));
            StringBuilder imgs = new StringBuilder();
            int i = 1;
            for (Object url : (List<?>) r.get("imgs")) imgs.append(imgs.length() == 0 ? "" : ", ").append("\"").append(i++).append("\":\"").append(url).append("\"");
            return text.substring(0, text.length() - 3) + ",\"imgs\":{" + imgs + "}}]}";
        });

        StandInServer.xmlrpc("InfoService.mapSearch", p -> {
            double lat = Double.parseDouble(p.get(0)), lon = Double.parseDouble(p.get(1)), radius = Double.parseDouble(p.get(2));
            String lang = Lang.of(p.get(3));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> c : Data.table("companies")) {
                double clat = Double.parseDouble(Data.str(c, "latitude")), clon = Double.parseDouble(Data.str(c, "longitude"));
                if (metres(lat, lon, clat, clon) > radius) continue;
                Map<String, Object> l = Lang.local(c, lang);
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("CompanyID", l.get("COMPANY_ID_AUTNMS"));
                row.put("CompanyName", l.get("COMPANY_NAME_AUTNIS"));
                row.put("CompanyAddress", l.get("MAIL_ADDRESS_AUTNS"));
                row.put("name", l.get("COMPANY_NAME_AUTNIS"));
                row.put("cname", l.get("FIRM_TYPE_AUTNS"));
                row.put("description", l.get("EXPORT_PRODUCTS_AUTNIS"));
                row.put("DESCRIPTION", l.get("EXPORT_PRODUCTS_AUTNIS"));
                row.put("imgurl", l.get("EN_LOGO_AUTNS"));
                Map<String, Object> at = new LinkedHashMap<>();
                at.put("latitude", l.get("latitude"));
                at.put("longitude", l.get("longitude"));
                row.put("Location", at);
                rows.add(row);
            }
            return Json.rows("Companies", rows);
        });
    }

    /** The company row every company call answers: the fields of all the app's company records. */
    static Map<String, Object> company(Map<String, Object> c, String lang) {
        Map<String, Object> l = Lang.local(c, lang);
        Object name = c.get("COMPANY_NAME_AUTNIS");
        l.put("COMPANY_NAME_EN_AUTNIS", Lang.text(name, "en"));
        l.put("COMPANY_NAME_ZH_AUTNIS", Lang.text(name, "zh_CN"));
        l.put("COMPANY_NAME_EN_AUTNS", Lang.text(name, "en"));
        l.put("COMPANY_NAME_ZH_AUTNS", Lang.text(name, "zh_CN"));
        l.put("COMPANY_NAME_JP_AUTNS", Lang.text(name, "ja"));
        l.put("GOOGLE_MAP_ADDRESS", l.get("latitude") + "," + l.get("longitude"));
        l.put("VIDEO_COUNT", String.valueOf(Data.select("videos",
                v -> is(v, "COMPANY_ID", Data.str(c, "COMPANY_ID_AUTNMS")) && Lang.matches(v, lang)).size()));
        return Data.pick(l, COMPANY);
    }

    /** The product row every product list answers: the fields of all the app's product records. */
    static Map<String, Object> product(Map<String, Object> r, String lang) {
        Map<String, Object> l = Lang.local(r, lang);
        Map<String, Object> c = Data.first("companies", "COMPANY_ID_AUTNMS", Data.str(r, "COMPANY_ID"));
        Map<String, Object> k = Data.first("categories", "id", Data.str(r, "CATEGORY_ID"));
        l.put("COMPANY_ID_AUTNPMS", Data.str(r, "COMPANY_ID"));
        l.put("COMPANY_NAME_AUTNS", c == null ? "" : Lang.text(c.get("COMPANY_NAME_AUTNIS"), lang));
        l.put("CATALOG_TYPE_AUTNIS", k == null ? "" : Lang.text(k.get("name"), lang));
        String id = Data.str(r, "CATALOG_ID_AUTNS");
        l.put("IS_VIDEO", Data.select("videos", v -> is(v, "PID", id)).isEmpty() ? "N" : "Y");
        return Data.pick(l, PRODUCT);
    }

    static List<Map<String, Object>> productRows(String lang, List<Map<String, Object>> rows) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : rows) out.add(product(r, Lang.of(lang)));
        return out;
    }

    /** (locale, id, start, end or page size). */
    private static String productRows(List<String> p, List<Map<String, Object>> rows) {
        return Json.rows("DOCUMENT", productRows(p.get(0), Data.slice(rows, p.get(2), p.get(3))));
    }

    private static String products(String lang, Predicate<Map<String, Object>> filter, String start, String end) {
        return Json.rows("DOCUMENT", productRows(lang, Data.slice(Data.select("products", filter), start, end)));
    }

    static boolean is(Map<String, ?> row, String key, String value) {
        return Data.str(row, key).equals(value);
    }

    private static Predicate<Map<String, Object>> inDomain(String domain) {
        Map<String, Object> c = Data.first("companies", "COMPANY_DOMAIN_NAME_AUTNIS", domain);
        String id = c == null ? null : Data.str(c, "COMPANY_ID_AUTNMS");
        return r -> is(r, "COMPANY_ID", id);
    }

    /** Products in a class or in its sub-classes. */
    private static List<Map<String, Object>> inClass(String classId) {
        return Data.select("products", r -> {
            Map<String, Object> k = Data.first("companyClasses", "ID", Data.str(r, "CLASS_ID"));
            return k != null && (is(k, "ID", classId) || is(k, "ParentID", classId));
        });
    }

    /** A company's products in none of its classes. */
    private static Predicate<Map<String, Object>> other(String companyId) {
        return r -> is(r, "COMPANY_ID", companyId) && Data.str(r, "CLASS_ID").isEmpty();
    }

    private static String classes(String lang, Predicate<Map<String, Object>> filter, String start, String end) {
        List<Map<String, Object>> all = Data.select("companyClasses", filter);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> k : Data.slice(all, start, end)) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("categoryID", Data.str(k, "ID"));
            row.put("categoryName", Lang.text(k.get("name"), Lang.of(lang)));
            row.put("categoryCount", String.valueOf(inClass(Data.str(k, "ID")).size()));
            rows.add(row);
        }
        return Json.rows("categories", rows, "count", String.valueOf(all.size()));
    }

    /** The categories under parent ("" = the top level), each with its number of products. */
    private static String categories(String lang, String parent, String start, String end) {
        List<Map<String, Object>> all = Data.select("categories", r -> is(r, "parent", parent));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> k : Data.slice(all, start, end)) {
            String n = String.valueOf(productCount(Data.str(k, "id")));
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("categoryID", Data.str(k, "id"));
            row.put("categoryName", Lang.text(k.get("name"), Lang.of(lang)));
            row.put("categoryCount", n);
            row.put("categoryCountBracket", "(" + n + ")");
            rows.add(row);
        }
        return Json.rows("categories", rows, "count", String.valueOf(all.size()));
    }

    static int productCount(String categoryId) {
        return Data.select("products", r -> Data.str(r, "CATEGORY_ID").startsWith(categoryId)).size();
    }

    /**
     * The category count file category<N>.txt (ProductCompany): "CATEGORY_ID,count" lines, for the
     * top level when N is 0, else for every category under the top-level category N (1 = "01").
     */
    static Response countFile(String n) {
        String top = n.length() == 1 ? "0" + n : n;
        StringBuilder b = new StringBuilder();
        for (Map<String, Object> k : Data.table("categories")) {
            String id = Data.str(k, "id");
            boolean wanted = n.equals("0") ? id.length() == 2 : id.length() > 2 && id.startsWith(top);
            if (wanted) b.append(id).append(',').append(productCount(id)).append('\n');
        }
        return b.length() == 0 ? Response.notFound() : Response.text(b.toString());
    }

    /** Great-circle distance in metres. */
    static double metres(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
