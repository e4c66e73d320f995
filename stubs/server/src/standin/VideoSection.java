/*
 * Stand-in server (stubs/server): the videos, by id or product, by company and by channel category,
 * the channel's sub-categories, and the view count that counts up on each look.
 * Data: videos.json (Count kept in memory), videoCategories.json.
 */
package standin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

final class VideoSection {
    private VideoSection() {}

    static final String[] VIDEO = {"Name", "Desc", "FullDesc", "Img", "BImg", "DMS", "Category", "ID", "Area", "Count", "PID", "IsCatelog"};

    static void register() {
        // (locale, video or product id, platform)
        StandInServer.xmlrpc("InfoService.getVideoByCatalog", p -> videos(p.get(0),
                v -> CompanySection.is(v, "ID", p.get(1)) || CompanySection.is(v, "PID", p.get(1)), "1", "100"));
        // (locale, company id, platform, start, end or page size)
        StandInServer.xmlrpc("InfoService.getCatalogVideoByCompany", p -> videos(p.get(0),
                v -> Lang.matches(v, Lang.of(p.get(0))) && CompanySection.is(v, "COMPANY_ID", p.get(1)), p.get(3), p.get(4)));
        // (locale, category id, start, page size, platform)
        StandInServer.xmlrpc("InfoService.getVideoByCategory", p -> videos(p.get(0),
                v -> Lang.matches(v, Lang.of(p.get(0))) && CompanySection.is(v, "Category", p.get(1)), p.get(2), p.get(3)));
        StandInServer.xmlrpc("InfoService.getVideoSubCategory", p -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> k : Data.select("videoCategories",
                    k -> CompanySection.is(k, "parent", p.get(1)) && Lang.matches(k, Lang.of(p.get(0)))))
                rows.add(Data.pick(Lang.local(k, Lang.of(p.get(0))), "categoryID", "categoryName"));
            return Json.rows("categories", rows);
        });
        // (type "0" video id | "1" product id, id): one more view, answered as {"count":"N"}
        StandInServer.xmlrpc("InfoService.getVideoCount", p -> {
            List<Map<String, Object>> found = Data.select("videos", v -> CompanySection.is(v, p.get(0).equals("1") ? "PID" : "ID", p.get(1)));
            if (found.isEmpty()) return Json.error("no such video");
            synchronized (VideoSection.class) {
                Map<String, Object> v = found.get(0);
                int n = Data.num(Data.str(v, "Count"), 0) + 1;
                v.put("Count", String.valueOf(n));
                return Json.count(n);
            }
        });
    }

    static Map<String, Object> video(Map<String, Object> v, String lang) {
        Map<String, Object> l = Lang.local(v, lang);
        l.put("IsCatelog", CompanySection.is(v, "PID", "0") ? "N" : "Y");
        return Data.pick(l, VIDEO);
    }

    /** Matching videos, newest first. */
    static List<Map<String, Object>> find(String lang, Predicate<Map<String, Object>> filter, String start, String end) {
        List<Map<String, Object>> all = Data.select("videos", filter);
        all.sort(Comparator.comparing((Map<String, Object> v) -> Data.str(v, "DATE")).reversed());
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> v : Data.slice(all, start, end)) rows.add(video(v, Lang.of(lang)));
        return rows;
    }

    private static String videos(String lang, Predicate<Map<String, Object>> filter, String start, String end) {
        return Json.rows("DOCUMENT", find(lang, filter, start, end));
    }
}
