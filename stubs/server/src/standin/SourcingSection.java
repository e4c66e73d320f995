/*
 * Stand-in server (stubs/server): the sourcing section's pages (.ashx/.aspx, XML replies in the element
 * names the app's SAX handlers match), computed from data/sourcing_*.json: meetings, buyers, messages,
 * reservations, sign-ups and industry choices; the members are those of users.json, whom the app's own
 * login knows too. Sign-ups, industry choices and cancellations are
 * stored, so that a later read shows them.
 * Dates in the data are either absolute ("2012/05/20 09:00") or relative to the day of the request
 * ("today", "today+2 10:00", "today-1"), so that the meetings stay current.
 */
package standin;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.StandInServer.Request;
import standin.StandInServer.Response;

final class SourcingSection {
    private SourcingSection() {}

    /** The sign-up form's fields (SaveData.aspx) that the registration page needs. */
    private static final String[] REQUIRED = {"nvcName_Ch", "vchEmail_1", "vchTEL"};

    static void register() {
        StandInServer.page("/NorlaRix/AllProcurement.ashx", q -> Response.xml(procurement()));
        StandInServer.page("/NorlaRix/MeetingDetail.ashx", SourcingSection::meetingDetail);
        StandInServer.page("/NorlaRix/ForMobile/GetMyReservation.aspx", q -> Response.xml(reservations(q.get("Ban"))));
        StandInServer.page("/NorlaRix/GetMessage.ashx", SourcingSection::messages);
        StandInServer.page("/NorlaRix/mobilelogin.ashx", q -> Response.xml(login(q.get("USER_ID"), q.get("PASSWORD"))));
        StandInServer.page("/NorlaRix/IndustrySave.ashx", SourcingSection::industrySave);
        StandInServer.page("/NorlaRix/ForMobile/CancelRegister.aspx", q -> Response.text(cancel(q.get("RegisterID"), q.get("Account"))));
        StandInServer.page("/NorlaRix/SaveData.aspx", q -> {
            saveSignUp(q);
            return Response.text("OK");
        });
        StandInServer.page("/model/Buyer/CheckTT.aspx", SourcingSection::checkTT);
    }

    // ---- AllProcurement.ashx: the last update date, then the meetings ----

    private static String procurement() {
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Procurement>");
        Date last = null;
        for (Map<String, Object> m : Data.table("sourcing_meetings")) {
            Date pub = date(Data.str(m, "PubDate"));
            if (pub != null && (last == null || pub.after(last))) last = pub;
        }
        if (last != null) el(b, "LastDate", new SimpleDateFormat("yyyy/MM/dd").format(last));
        for (Map<String, Object> m : Data.table("sourcing_meetings")) {
            b.append("<Meeting id=\"").append(esc(Data.str(m, "id"))).append("\">");
            el(b, "Name", Data.str(m, "Name"));
            el(b, "Type", Data.str(m, "Type"));
            for (String k : new String[] {"MeetingStart", "MeetingEnd", "RegStart", "RegEnd", "PubDate"}) el(b, k, when(Data.str(m, k)));
            el(b, "TaitraCode", Data.str(m, "TaitraCode"));
            b.append("</Meeting>");
        }
        return b.append("</Procurement>").toString();
    }

    // ---- MeetingDetail.ashx?id=: the meeting's fields, then its buyers ----

    private static Response meetingDetail(Request q) {
        Map<String, Object> m = Data.first("sourcing_meetings", "id", q.get("id"));
        if (m == null) return Response.notFound();
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><MeetingDetail>");
        for (String k : new String[] {"Name", "Contactor", "TEL", "FAX", "Email", "Desc", "Place"}) el(b, k, Data.str(m, k));
        b.append("<Buyers>");
        for (Map<String, Object> buyer : Data.select("sourcing_buyers", r -> Data.str(r, "meeting").equals(Data.str(m, "id")))) {
            b.append("<Buyer id=\"").append(esc(Data.str(buyer, "id"))).append("\">");
            for (String k : new String[] {"Name", "Country", "Product", "TaitraCode"}) el(b, k, Data.str(buyer, k));
            b.append("</Buyer>");
        }
        return Response.xml(b.append("</Buyers></MeetingDetail>").toString());
    }

    // ---- GetMyReservation.aspx (Ban = the company's invnum) ----

    private static synchronized String reservations(String ban) {
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Reservations>");
        SimpleDateFormat day = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        SimpleDateFormat time = new SimpleDateFormat("HH:mm");
        for (Map<String, Object> r : Data.select("sourcing_reservations", r -> ban != null && ban.equals(Data.str(r, "Ban")))) {
            Map<String, Object> meeting = Data.first("sourcing_meetings", "id", Data.str(r, "MeetingID"));
            Map<String, Object> buyer = Data.first("sourcing_buyers", "id", Data.str(r, "BuyerID"));
            Date start = date(Data.str(r, "startDate"));
            Date end = date(Data.str(r, "endDate"));
            b.append("<RegisterDetail>");
            el(b, "MeetingID", Data.str(r, "MeetingID"));
            el(b, "MeetingName", meeting == null ? "" : Data.str(meeting, "Name"));
            el(b, "RegisterID", Data.str(r, "RegisterID"));
            el(b, "BuyerID", Data.str(r, "BuyerID"));
            el(b, "BuyerCompanyName", buyer == null ? "" : Data.str(buyer, "Name"));
            el(b, "MeetingTime", start == null || end == null ? "" : day.format(start) + "-" + time.format(end));
            el(b, "MeetingPlace", meeting == null ? "" : Data.str(meeting, "Place"));
            for (String k : new String[] {"DeskNo", "RegisterProduct", "RegisterProductUrl", "ApproveStatus", "IsAfterRegister", "PushReminder"}) {
                el(b, k, Data.str(r, k));
            }
            el(b, "startDate", when(Data.str(r, "startDate")));
            el(b, "endDate", when(Data.str(r, "endDate")));
            b.append("</RegisterDetail>");
        }
        return b.append("</Reservations>").toString();
    }

    // ---- CancelRegister.aspx: "OK" when the company's pending registration may still be cancelled ----

    private static synchronized String cancel(String registerId, String account) {
        Map<String, Object> r = Data.first("sourcing_reservations", "RegisterID", registerId);
        Map<String, Object> user = Data.first("users", "account", account);
        if (r == null || user == null || !Data.str(user, "InvNum").equals(Data.str(r, "Ban"))) return "NO_SUCH_REGISTRATION";
        if (!"0".equals(Data.str(r, "ApproveStatus"))) return "NOT_PENDING";
        Map<String, Object> meeting = Data.first("sourcing_meetings", "id", Data.str(r, "MeetingID"));
        Date regEnd = meeting == null ? null : date(Data.str(meeting, "RegEnd"));
        if (regEnd != null && regEnd.before(new Date())) return "REGISTRATION_CLOSED";
        r.put("ApproveStatus", "3");
        return "OK";
    }

    // ---- GetMessage.ashx: messages published since lastDate, in the chosen industries ----

    private static Response messages(Request q) {
        Date since = date(q.get("lastDate"));
        List<String> codes = list(q.get("TaitraCode"));
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><BuyerMessenger>");
        el(b, "invnum", q.get("invnum") == null ? "" : q.get("invnum"));
        b.append("<Messages>");
        for (Map<String, Object> m : Data.table("sourcing_messages")) {
            Date pub = date(Data.str(m, "pubDate"));
            if (since != null && pub != null && pub.before(since)) continue;
            if (!codes.isEmpty() && !shares(codes, list(Data.str(m, "TaitraCode")))) continue;
            b.append("<Message>");
            for (String k : new String[] {"ID", "Name", "Type"}) el(b, k, Data.str(m, k));
            el(b, "lastDate", when(Data.str(m, "pubDate")));
            for (String k : new String[] {"pubDate", "beginDate", "endDate"}) el(b, k, when(Data.str(m, k)));
            el(b, "AddrOrUrl", Data.str(m, "AddrOrUrl"));
            el(b, "TaitraCode", Data.str(m, "TaitraCode"));
            b.append("</Message>");
        }
        return Response.xml(b.append("</Messages></BuyerMessenger>").toString());
    }

    // ---- mobilelogin.ashx: 0 ok, 1 no such account, 2 wrong password ----

    private static String login(String id, String password) {
        Map<String, Object> user = Data.first("users", "account", id);
        int status = user == null ? 1 : Data.str(user, "password").equals(password) ? 0 : 2;
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><User>");
        el(b, "Status", String.valueOf(status));
        if (status == 0) {
            el(b, "MemberType", Data.str(user, "memberType"));
            el(b, "InvNum", Data.str(user, "InvNum"));
        }
        return b.append("</User>").toString();
    }

    // ---- IndustrySave.ashx: the account's industries, replaced ----

    private static synchronized Response industrySave(Request q) {
        Data.table("sourcing_industries").removeIf(r -> Data.str(r, "Account").equals(String.valueOf(q.get("Account"))));
        Map<String, Object> row = new LinkedHashMap<>();
        for (String k : new String[] {"Account", "Ban", "TaitraCode", "PushToken"}) row.put(k, q.get(k) == null ? "" : q.get(k));
        Data.add("sourcing_industries", row);
        return Response.text("OK");
    }

    // ---- SaveData.aspx and CheckTT.aspx: the sign-up form, then the registration page ----

    private static synchronized void saveSignUp(Request q) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (Map.Entry<String, String> e : q.params.entrySet()) row.put(e.getKey(), e.getValue());
        Data.add("sourcing_signups", row);
    }

    private static synchronized Map<String, Object> signUp(String messengerId) {
        Map<String, Object> last = null;
        for (Map<String, Object> r : Data.table("sourcing_signups")) if (Data.str(r, "messengerId").equals(messengerId)) last = r;
        return last;
    }

    /** The registration page of a meeting and buyer; without a complete sign-up, the form to fill it in. */
    private static Response checkTT(Request q) {
        Map<String, String> detail = query(decode(q.get("url")));
        Map<String, Object> meeting = Data.first("sourcing_meetings", "id", detail.get("udfMeetingID"));
        Map<String, Object> buyer = Data.first("sourcing_buyers", "id", detail.get("bid"));
        if (meeting == null || buyer == null) return Response.html(page("找不到此場次", "<p>找不到此採購洽談會或買主。</p>"));
        String messengerId = q.get("messengerId") == null ? "" : q.get("messengerId");
        if (q.get("nvcName_Ch") != null) saveSignUp(q);
        Map<String, Object> signUp = signUp(messengerId);
        List<String> missing = new ArrayList<>();
        for (String k : REQUIRED) if (signUp == null || Data.str(signUp, k).trim().isEmpty()) missing.add(k);
        String heading = Data.str(meeting, "Name") + " / " + Data.str(buyer, "Name");
        if (!missing.isEmpty()) {
            StringBuilder form = new StringBuilder("<p>請先填寫報名資料</p><form method=\"post\">");
            for (String k : REQUIRED) {
                form.append("<label>").append(k).append(" <input name=\"").append(k).append("\" value=\"")
                        .append(esc(signUp == null ? "" : Data.str(signUp, k))).append("\"></label>");
            }
            return Response.html(page(heading, form.append("<button type=\"submit\">送出</button></form>").toString()));
        }
        String body = "<p>買主產品：" + esc(Data.str(buyer, "Product")) + "</p>"
                + "<p>報名公司：" + esc(Data.str(signUp, "nvcName_Ch")) + "（統編 " + esc(decode(q.get("invnum"))) + "）</p>"
                + "<p>聯絡電話：" + esc(Data.str(signUp, "vchTEL")) + "　Email：" + esc(Data.str(signUp, "vchEmail_1")) + "</p>";
        return Response.html(page(heading, body));
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + esc(title) + "</title></head><body><h1>"
                + esc(title) + "</h1>" + body + "</body></html>";
    }

    // ---- helpers ----

    private static final Pattern RELATIVE = Pattern.compile("today(?:([+-])(\\d+))?(?:\\s+(\\d{1,2}:\\d{2}))?");

    /** A data date as the app reads it: "yyyy/MM/dd HH:mm", or "yyyy/MM/dd" when it has no time. */
    static String when(String value) {
        Matcher m = RELATIVE.matcher(value.trim());
        if (!m.matches()) return value.trim();
        Calendar c = Calendar.getInstance();
        if (m.group(1) != null) c.add(Calendar.DATE, ("-".equals(m.group(1)) ? -1 : 1) * Integer.parseInt(m.group(2)));
        String day = new SimpleDateFormat("yyyy/MM/dd").format(c.getTime());
        return m.group(3) == null ? day : day + " " + (m.group(3).length() == 4 ? "0" : "") + m.group(3);
    }

    static Date date(String value) {
        if (value == null || value.trim().isEmpty()) return null;
        String v = when(value);
        try {
            return new SimpleDateFormat(v.length() > 10 ? "yyyy/MM/dd HH:mm" : "yyyy/MM/dd").parse(v);
        } catch (ParseException e) {
            return null;
        }
    }

    private static List<String> list(String commaList) {
        List<String> out = new ArrayList<>();
        if (commaList != null) for (String s : commaList.split(",")) if (!s.trim().isEmpty()) out.add(s.trim());
        return out;
    }

    private static boolean shares(List<String> a, List<String> b) {
        for (String s : b) if (a.contains(s)) return true;
        return false;
    }

    private static String decode(String base64) {
        if (base64 == null) return "";
        try {
            return new String(Base64.getMimeDecoder().decode(base64), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    private static Map<String, String> query(String url) {
        Map<String, String> out = new LinkedHashMap<>();
        int at = url.indexOf('?');
        if (at >= 0) {
            for (String pair : Arrays.asList(url.substring(at + 1).split("&"))) {
                int eq = pair.indexOf('=');
                if (eq > 0) out.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return out;
    }

    /** A leaf element, left out when empty (the app's handlers keep a field unset then). */
    private static void el(StringBuilder b, String name, String value) {
        if (value == null || value.isEmpty()) return;
        b.append('<').append(name).append('>').append(esc(value)).append("</").append(name).append('>');
    }

    private static String esc(String s) {
        return StandInServer.escape(s).replace("\"", "&quot;");
    }
}
