/*
 * Stand-in server (stubs/server): members and what is theirs: sign-in (XML-RPC UserLogin and SOAP
 * loginAccount), the newsletter (SOAP GetNameList), the category subscriptions and the product and
 * supplier alerts they give, and the business inquiries with their replies.
 * Data: users.json (subscriptions updated in memory), inquiries.json, replies.json (replies added);
 * kept in memory: newsletter.
 *
 * Passwords, as the app sends them: UserLogin the RC4 form that Main.M_updateLoginData makes;
 * loginAccount and every call that sends User.getMd5Password() the plain password (LoginActivity's
 * M_putLoginDataToUser and User.loadCache create the User again from the typed or stored password).
 */
package standin;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

final class AccountSection {
    private AccountSection() {}

    /** The key literal of Main.M_updateLoginData, which the random prefix is put before. */
    private static final String LOGIN_KEY = "PRIVATE_KEY_PLACEHOLDER";

    static final String[] INQUIRY = {"ID", "Date", "Qtype", "QtypeID", "SenderCompany", "SenderCompanyID", "SenderCompanyIND", "SenderContact",
            "SenderTitle", "SenderMail", "SenderTel", "SenderFax", "SenderCountry", "SenderState", "SenderAddr", "Subject", "Content"};
    private static final String WRONG = "wrong account or password";

    static void register() {
        // (account, prefix + Base64(RC4(prefix + key, password)), locale): the style-25 reply
        StandInServer.xmlrpc("InfoService.UserLogin", p -> {
            Map<String, Object> u = user(p.get(0), rc4(p.get(1)));
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("status", u == null ? "error" : "success");
            reply.put("msg", u == null ? WRONG : "");
            for (String k : new String[] {"type", "memberType", "mail", "isedit", "AlertFeq", "InvNum"}) reply.put(k, u == null ? "" : Data.str(u, k));
            return Json.write(reply);
        });
        // SOAP (_locale, account, pwd)
        StandInServer.soap("loginAccount", p -> {
            Map<String, Object> u = user(p.get(1), p.get(2));
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("status", u == null ? "error" : "success");
            reply.put("msg", u == null ? WRONG : "");
            reply.put("InvNum", u == null ? "" : Data.str(u, "InvNum"));
            reply.put("memberType", u == null ? "0" : Data.str(u, "memberType"));
            reply.put("mail", u == null ? "" : Data.str(u, "mail"));
            reply.put("isedit", u == null ? "N" : Data.str(u, "isedit"));
            return Json.write(reply);
        });
        // SOAP (name, email, lang, source, memo): "1" subscribed, "2" already subscribed, "0" not an address
        // (SubscribeDialog keeps the last status, and the settings show any above 0 as subscribed)
        StandInServer.soap("GetNameList", p -> {
            String email = p.get(1).trim().toLowerCase();
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[a-z]+")) return "{\"status\":\"0\"}";
            for (Map<String, Object> s : Data.table("newsletter"))
                if (CompanySection.is(s, "email", email) && CompanySection.is(s, "lang", p.get(2))) return "{\"status\":\"2\"}";
            Map<String, Object> s = new LinkedHashMap<>();
            s.put("name", p.get(0));
            s.put("email", email);
            s.put("lang", p.get(2));
            s.put("source", p.get(3));
            s.put("memo", p.get(4));
            Data.add("newsletter", s);
            return "{\"status\":\"1\"}";
        });

        // (locale, password, account)
        StandInServer.xmlrpc("InfoService.getSubscribeByCompany", p -> {
            Map<String, Object> u = user(p.get(2), p.get(1));
            if (u == null) return Json.error(WRONG);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Object id : (List<?>) u.get("subscriptions")) {
                Map<String, Object> k = Data.first("categories", "id", id.toString());
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("categoryID", id.toString());
                row.put("categoryName", k == null ? "" : Lang.text(k.get("name"), Lang.of(p.get(0))));
                rows.add(row);
            }
            return Json.rows("categories", rows);
        });
        // (locale, password, account, "id,id,..."): the ids replace the user's subscriptions
        StandInServer.xmlrpc("InfoService.updateSubscribeByUser", p -> {
            Map<String, Object> u = user(p.get(2), p.get(1));
            if (u == null) return Json.error(WRONG);
            List<String> ids = new ArrayList<>();
            for (String id : p.get(3).split(",")) {
                if (id.trim().isEmpty()) continue;
                if (Data.first("categories", "id", id.trim()) == null) return Json.error("no such category " + id.trim());
                if (!ids.contains(id.trim())) ids.add(id.trim());
            }
            u.put("subscriptions", ids);
            return "{\"status\":\"success\",\"type\":\"update\",\"msg\":\"" + ids.size() + " subscriptions saved\"}";
        });
        // (locale, password, account, start, end or page size): products in the subscribed categories, newest first
        StandInServer.xmlrpc("InfoService.getProductAlertByUser", p -> {
            Map<String, Object> u = user(p.get(2), p.get(1));
            if (u == null) return Json.error(WRONG);
            return Json.rows("DOCUMENT", CompanySection.productRows(p.get(0), Data.slice(alerts(u), p.get(3), p.get(4))));
        });
        StandInServer.xmlrpc("InfoService.getProductAlertCountByUser", p -> {
            Map<String, Object> u = user(p.get(2), p.get(1));
            return u == null ? Json.error(WRONG) : Json.count(alerts(u).size());
        });
        // the companies of those products, in the order of their newest one; categoryName = the subscription it matched
        StandInServer.xmlrpc("InfoService.getSupplierAlertByUser", p -> {
            Map<String, Object> u = user(p.get(2), p.get(1));
            if (u == null) return Json.error(WRONG);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> r : Data.slice(suppliers(u), p.get(3), p.get(4))) {
                Map<String, Object> row = CompanySection.company(Data.first("companies", "COMPANY_ID_AUTNMS", Data.str(r, "COMPANY_ID")), Lang.of(p.get(0)));
                Map<String, Object> k = Data.first("categories", "id", Data.str(r, "CATEGORY_ID").substring(0, 4));
                row.put("categoryName", k == null ? "" : Lang.text(k.get("name"), Lang.of(p.get(0))));
                rows.add(row);
            }
            return Json.rows("DOCUMENT", rows);
        });
        StandInServer.xmlrpc("InfoService.getSupplierAlertCountByUser", p -> {
            Map<String, Object> u = user(p.get(2), p.get(1));
            return u == null ? Json.error(WRONG) : Json.count(suppliers(u).size());
        });

        // (locale, password, account, start, end): the inquiries sent to the account, newest first; as in an
        // inbox, Content is only the text's first line (getBizByID gives it whole)
        StandInServer.xmlrpc("InfoService.getBizListByUser", p -> {
            Map<String, Object> u = user(p.get(2), p.get(1));
            if (u == null) return Json.error(WRONG);
            List<Map<String, Object>> rows = pick(Data.slice(inquiries(u), p.get(3), p.get(4)), INQUIRY);
            for (Map<String, Object> r : rows) r.put("Content", Data.str(r, "Content").split("\r?\n")[0]);
            return Json.rows("DOCUMENT", rows);
        });
        // (locale, inquiry id, password, account)
        StandInServer.xmlrpc("InfoService.getBizByID", p -> {
            Map<String, Object> q = inquiry(p.get(3), p.get(2), p.get(1));
            return q == null ? Json.error(WRONG) : Json.rows("DOCUMENT", pick(List.of(q), INQUIRY));
        });
        // (locale, inquiry id, password, account, start, end or page size): the replies, oldest first
        StandInServer.xmlrpc("InfoService.getReplyByID", p -> {
            if (inquiry(p.get(3), p.get(2), p.get(1)) == null) return Json.error(WRONG);
            return Json.rows("DOCUMENT", pick(Data.slice(replies(p.get(1)), p.get(4), p.get(5)), "Company", "Date", "Subject", "Content"));
        });
        StandInServer.xmlrpc("InfoService.getReplyCountByID", p ->
                inquiry(p.get(3), p.get(2), p.get(1)) == null ? Json.error(WRONG) : Json.count(replies(p.get(1)).size()));
        // (locale, password, account, to company, text, inquiry id)
        StandInServer.xmlrpc("InfoService.saveReply", p -> {
            Map<String, Object> u = user(p.get(2), p.get(1));
            Map<String, Object> q = inquiry(p.get(2), p.get(1), p.get(5));
            if (q == null) return Json.error(WRONG);
            if (p.get(4).trim().isEmpty()) return Json.error("empty reply");
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("msgId", Data.str(q, "ID"));
            r.put("account", Data.str(u, "account"));
            r.put("to", p.get(3));
            r.put("Company", Data.str(u, "company"));
            r.put("Date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
            r.put("Subject", "RE: " + Data.str(q, "Subject"));
            r.put("Content", p.get(4));
            Data.add("replies", r);
            return Json.success();
        });
    }

    /** The user with this account and password, or null. */
    static Map<String, Object> user(String account, String password) {
        Map<String, Object> u = Data.first("users", "account", account);
        return u != null && password != null && CompanySection.is(u, "password", password) ? u : null;
    }

    /** The password inside the login form: 7 random characters, then Base64 of RC4 under those characters + the key. */
    static String rc4(String sent) {
        try {
            Cipher rc4 = Cipher.getInstance("RC4");
            rc4.init(Cipher.DECRYPT_MODE, new SecretKeySpec(sent.substring(0, 7).concat(LOGIN_KEY).getBytes(StandardCharsets.UTF_8), "RC4"));
            return new String(rc4.doFinal(Base64.getDecoder().decode(sent.substring(7))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static List<Map<String, Object>> alerts(Map<String, Object> u) {
        List<?> ids = (List<?>) u.get("subscriptions");
        List<Map<String, Object>> rows = Data.select("products", r -> {
            for (Object id : ids) if (Data.str(r, "CATEGORY_ID").startsWith(id.toString())) return true;
            return false;
        });
        rows.sort(Comparator.comparing((Map<String, Object> r) -> Data.str(r, "DATE")).reversed());
        return rows;
    }

    /** The newest alerted product of each company. */
    private static List<Map<String, Object>> suppliers(Map<String, Object> u) {
        Map<String, Map<String, Object>> first = new LinkedHashMap<>();
        for (Map<String, Object> r : alerts(u)) first.putIfAbsent(Data.str(r, "COMPANY_ID"), r);
        return new ArrayList<>(first.values());
    }

    private static List<Map<String, Object>> inquiries(Map<String, Object> u) {
        List<Map<String, Object>> rows = Data.select("inquiries", q -> CompanySection.is(q, "account", Data.str(u, "account")));
        rows.sort(Comparator.comparing((Map<String, Object> q) -> Data.str(q, "Date")).reversed());
        return rows;
    }

    /** The account's own inquiry, or null for a wrong password or another's inquiry. */
    private static Map<String, Object> inquiry(String account, String password, String id) {
        Map<String, Object> u = user(account, password);
        Map<String, Object> q = Data.first("inquiries", "ID", id);
        return u != null && q != null && CompanySection.is(q, "account", account) ? q : null;
    }

    private static List<Map<String, Object>> replies(String msgId) {
        return Data.select("replies", r -> CompanySection.is(r, "msgId", msgId));
    }

    private static List<Map<String, Object>> pick(List<Map<String, Object>> rows, String... keys) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : rows) out.add(Data.pick(r, keys));
        return out;
    }
}
