/*
 * Stand-in server (stubs/server): the keyword search over products, companies, events, business
 * news and videos, and its count. Data: the tables of the other sections.
 */
package standin;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class SearchSection {
    private SearchSection() {}

    static void register() {
        // (module, keyword, start, end, locale, sort). KeywordSearchTask URL-encodes every value, the
        // search screen (SearchList) sends them as they are: text with a space was not encoded.
        StandInServer.xmlrpc("SearchService.keywordSearch", p -> {
            List<String> q = new ArrayList<>();
            for (String v : p) q.add(decode(v));
            String module = q.get(0), lang = Lang.of(q.get(4)), sort = q.size() > 5 ? q.get(5) : "";
            List<Map<String, Object>> hits = hits(module, q.get(1), lang);
            if (hits == null) return Json.error("no such module " + module);
            if (sort.startsWith("time")) {
                hits.sort(Comparator.comparing(r -> Data.str(r, r.containsKey("START_DATE") ? "START_DATE" : "DATE")));
                if (sort.equals("timeDesc")) Collections.reverse(hits);
            }
            hits = Data.slice(hits, q.get(2), q.get(3));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> r : hits) {
                if (module.equals("Product")) rows.add(CompanySection.product(r, lang));
                else if (module.startsWith("Company")) rows.add(CompanySection.company(r, lang));
                else if (module.equals("Video")) rows.add(VideoSection.video(r, lang));
                else rows.add(Data.pick(r, module.equals("Act") ? ContentSection.ACT : ContentSection.OPP));
            }
            return Json.rows("DOCUMENT", rows);
        });
        // (module, keyword, locale), not encoded
        StandInServer.xmlrpc("SearchService.keywordSearchCount", p -> {
            List<Map<String, Object>> hits = hits(p.get(0), p.get(1), Lang.of(p.get(2)));
            return hits == null ? Json.error("no such module " + p.get(0)) : Json.count(hits.size());
        });
    }

    private static String decode(String v) {
        if (v == null || v.contains(" ")) return v;
        try {
            return URLDecoder.decode(v, StandardCharsets.UTF_8.name());
        } catch (Exception e) {
            return v;
        }
    }

    /** The rows of a module whose text holds the keyword (in any of their languages); null for an unknown module. */
    static List<Map<String, Object>> hits(String module, String keyword, String lang) {
        String k = keyword == null ? "" : keyword.trim().toLowerCase(Locale.ROOT);
        switch (module) {
            case "Product":
                return Data.select("products", r -> has(k, r, "CATALOG_NAME_EN_AUTNIS", "DESCRIPTION_EN_AUTNI", "ALT_AUTNIS"));
            case "Company":
                return Data.select("companies", r -> has(k, r, "COMPANY_NAME_AUTNIS", "EXPORT_PRODUCTS_AUTNIS") || madeBy(k, r));
            case "CompanyC":
                return Data.select("companies", r -> has(k, r, "COMPANY_NAME_AUTNIS"));
            case "CompanyP":
                return Data.select("companies", r -> has(k, r, "EXPORT_PRODUCTS_AUTNIS") || madeBy(k, r));
            case "Act":
                return Data.select("events", r -> Lang.matches(r, lang) && has(k, r, "TITLE_AUTNIS", "EVENT_DESC_AUTNIS", "EVENT_PLACE_AUTNS"));
            case "Opp":
                return Data.select("news", r -> Lang.matches(r, lang)
                        && has(k, r, "TITLE_AUTNIS", "CONTENT1_AUTNIS", "CONTENT2_AUTNIS", "CONTENT3_AUTNIS", "CONTENT4_AUTNIS", "CONTENT5_AUTNIS"));
            case "Video":
                return Data.select("videos", r -> Lang.matches(r, lang) && has(k, r, "Name", "Desc", "FullDesc"));
            default:
                return null;
        }
    }

    /** Whether one of the company's products holds the keyword. */
    private static boolean madeBy(String k, Map<String, Object> company) {
        String id = Data.str(company, "COMPANY_ID_AUTNMS");
        for (Map<String, Object> r : Data.table("products"))
            if (CompanySection.is(r, "COMPANY_ID", id) && has(k, r, "CATALOG_NAME_EN_AUTNIS", "ALT_AUTNIS")) return true;
        return false;
    }

    private static boolean has(String k, Map<String, Object> row, String... keys) {
        for (String key : keys) {
            Object v = row.get(key);
            for (Object text : v instanceof Map ? ((Map<?, ?>) v).values() : Collections.singletonList(v))
                if (text != null && text.toString().toLowerCase(Locale.ROOT).contains(k)) return true;
        }
        return false;
    }
}
