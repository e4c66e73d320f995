/*
 * Stand-in server (stubs/server): specials, events (activities news), business news (today's
 * business), their categories, the exhibition halls (business infos), the usage records the app
 * uploads, and the short links of the share buttons.
 * Data: specials.json, events.json, news.json, eventTypes.json, newsCategories.json, exhibitions.json;
 * kept in memory: profiles, industryStatistics, shortLinks.
 */
package standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.StandInServer.Response;

final class ContentSection {
    private ContentSection() {}

    static final String[] ACT = {"START_DATE", "END_DATE", "TITLE_AUTNIS", "EVENT_PLACE_AUTNS", "IMG_PATH_AUTNS", "EVENT_TYPE_AUTNMS",
            "CONTENTID_AUTNS", "EVENT_DESC_AUTNIS", "EVENT_PHONE_AUTNS", "EVENT_EMAIL_AUTNS", "EVENT_UNDERTAKER_AUTNS", "TABLE_TYPE_AUTNS",
            "EVENT_OFFICE_AUTNIS", "EVENT_APPLY_SDATE", "EVENT_APPLY_EDATE", "EVENT_HOFFICE", "RELATED_URL", "eventType", "EVENT_TERRITORY",
            "EVENT_TYPE_NAME", "EVENT_UNDERTAKER2_AUTNS", "EVENT_PHONE2_AUTNS", "EVENT_FAX_AUTNS", "EVENT_FAX2_AUTNS", "REGISTRATION_URL"};
    static final String[] OPP = {"START_DATE", "TITLE_AUTNIS", "IMG_PATH_AUTNS", "CONTENT1_AUTNIS", "CONTENT2_AUTNIS", "CONTENT3_AUTNIS",
            "CONTENT4_AUTNIS", "CONTENT5_AUTNIS", "CONTENTID_AUTNS", "TABLE_TYPE_AUTNS"};
    static final String[] HALL = {"Id", "cid", "cname", "name", "description", "imgurl", "address", "phone", "fax", "director", "email",
            "latitude", "longitude", "bimgurl"};

    static void register() {
        StandInServer.xmlrpc("InfoService.getSpecial", p -> {
            String lang = Lang.of(p.get(0));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> r : Data.select("specials", r -> Lang.matches(r, lang))) {
                Map<String, Object> row = Data.pick(r, "banner_url", "hyperlink_url", "body", "hyperlink_text");
                row.put("speciallinks", r.get("speciallinks"));
                rows.add(row);
            }
            return Json.rows("Specials", rows);
        });
        // (locale, start, end, event type; "-1" = all)
        StandInServer.xmlrpc("InfoService.getActivitiesNews", p -> {
            List<Map<String, Object>> rows = inCategory("events", p.get(0), "EVENT_TYPE_AUTNMS", p.get(3));
            rows.sort(Comparator.comparing(r -> Data.str(r, "START_DATE")));
            return Json.rows("DOCUMENT", pick(Data.slice(rows, p.get(1), p.get(2)), ACT));
        });
        // (locale, start, end, news category; "-1" or "00" = all), newest first
        StandInServer.xmlrpc("InfoService.getTodayBusiness", p -> {
            List<Map<String, Object>> rows = inCategory("news", p.get(0), "CATEGORY_ID", p.get(3));
            rows.sort(Comparator.comparing((Map<String, Object> r) -> Data.str(r, "START_DATE")).reversed());
            return Json.rows("DOCUMENT", pick(Data.slice(rows, p.get(1), p.get(2)), OPP));
        });
        StandInServer.xmlrpc("InfoService.getTodayActivityNewsByID", p -> byId("events", p, ACT));
        StandInServer.xmlrpc("InfoService.getTodayBusinessNewsByID", p -> byId("news", p, OPP));
        StandInServer.xmlrpc("InfoService.getEventType", p -> categories("eventTypes", "events", "EVENT_TYPE_AUTNMS", Lang.of(p.get(0))));
        StandInServer.xmlrpc("InfoService.getCategoryByLocale", p -> categories("newsCategories", "news", "CATEGORY_ID", Lang.of(p.get(0))));

        // (locale, start, page size, group; "-1" = all)
        StandInServer.xmlrpc("InfoService.getAllBusinessInfo", p -> {
            String group = p.size() > 3 ? p.get(3) : "-1";
            List<Map<String, Object>> rows = Data.select("exhibitions", r -> all(group) || CompanySection.is(r, "cid", group));
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> r : Data.slice(rows, p.get(1), p.get(2))) out.add(Data.pick(Lang.local(r, Lang.of(p.get(0))), HALL));
            return Json.rows("businessInfos", out);
        });
        StandInServer.xmlrpc("InfoService.getAllBusinessInfoCategory", p -> {
            Map<String, Map<String, Object>> groups = new LinkedHashMap<>();
            for (Map<String, Object> r : Data.table("exhibitions"))
                groups.putIfAbsent(Data.str(r, "cid"), Data.pick(Lang.local(r, Lang.of(p.get(0))), "cid", "cname"));
            return Json.rows("businessInfos", new ArrayList<>(groups.values()));
        });
        StandInServer.xmlrpc("InfoService.getBusinessInfoCount", p -> {
            String group = p.size() > 1 ? p.get(1) : "-1";
            return Json.count(Data.select("exhibitions", r -> all(group) || CompanySection.is(r, "cid", group)).size());
        });

        // (locale, "deviceId,record,record,..."), each record Base64 text
        StandInServer.xmlrpc("InfoService.logUserProfile", p -> {
            String[] parts = p.get(1).split(",");
            List<String> records = new ArrayList<>();
            try {
                for (int i = 1; i < parts.length; i++) records.add(new String(Base64.getDecoder().decode(parts[i].trim()), StandardCharsets.UTF_8));
            } catch (IllegalArgumentException e) {
                return Json.error("bad record");
            }
            Map<String, Object> batch = new LinkedHashMap<>();
            batch.put("locale", p.get(0));
            batch.put("device", parts[0]);
            batch.put("records", records);
            Data.add("profiles", batch);
            return Json.success();
        });
        // (locale, "07,12,", platform, deviceId)
        StandInServer.xmlrpc("InfoService.AddIndustryStatistic", p -> {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("locale", p.get(0));
            row.put("industries", p.get(1));
            row.put("platform", p.get(2));
            row.put("device", p.get(3));
            Data.add("industryStatistics", row);
            return Json.success();
        });

        // Global.getShortUrl: GET /shorturl?url=<long url> answers a short link on this host, which redirects to it
        StandInServer.page("/shorturl", q -> {
            String url = q.get("url");
            if (url == null || !url.matches("https?://.+")) return new Response(400, "text/plain", "no url".getBytes(StandardCharsets.UTF_8));
            Map<String, Object> link = Data.first("shortLinks", "url", url);
            if (link == null) {
                link = new LinkedHashMap<>();
                link.put("code", Integer.toString(1000 + Data.table("shortLinks").size(), 36));
                link.put("url", url);
                Data.add("shortLinks", link);
            }
            return Response.text("http://app-server.example/s/" + link.get("code"));
        });
        StandInServer.page("/s/", q -> {
            Map<String, Object> link = Data.first("shortLinks", "code", q.path.substring(3));
            return link == null ? Response.notFound() : Response.redirect(Data.str(link, "url"));
        });
    }

    private static boolean all(String category) {
        return category == null || category.isEmpty() || category.equals("-1") || category.equals("00");
    }

    private static List<Map<String, Object>> inCategory(String table, String lang, String key, String category) {
        return Data.select(table, r -> Lang.matches(r, Lang.of(lang)) && (all(category) || CompanySection.is(r, key, category)));
    }

    private static List<Map<String, Object>> pick(List<Map<String, Object>> rows, String[] keys) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : rows) out.add(Data.pick(r, keys));
        return out;
    }

    /** (locale, content id, table type). */
    private static String byId(String table, List<String> p, String[] keys) {
        List<Map<String, Object>> rows = Data.select(table, r -> CompanySection.is(r, "CONTENTID_AUTNS", p.get(1))
                && (p.size() < 3 || p.get(2).isEmpty() || CompanySection.is(r, "TABLE_TYPE_AUTNS", p.get(2))));
        return rows.isEmpty() ? Json.error("no such item") : Json.rows("DOCUMENT", pick(rows, keys));
    }

    /** A list of categories, each with the number of items of the language in it. */
    private static String categories(String table, String items, String key, String lang) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> k : Data.table(table)) {
            String id = Data.str(k, "categoryID");
            String n = String.valueOf(inCategory(items, lang, key, id).size());
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("categoryID", id);
            row.put("categoryName", Lang.text(k.get("categoryName"), lang));
            row.put("categoryCount", n);
            row.put("categoryCountBracket", "(" + n + ")");
            rows.add(row);
        }
        return Json.rows("categories", rows);
    }
}
