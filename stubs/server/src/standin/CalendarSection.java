/*
 * Stand-in server (stubs/server): the calendar export. XML-RPC CalendarService.createEvent (the
 * addEvent task and MyFavorite), and for MyFavorite's sync the sign-in server's authorisation page
 * (/o/oauth2/auth: no one to sign in, so it sends the browser straight back to redirect_uri with a
 * code and the scope), its token endpoint (POST /token on the :443 server; a code given here gets a
 * token) and the Calendar v3 insert (POST /calendar/v3/calendars/<id>/events, with a token given here).
 * Kept in memory: calendarEvents, oauthCodes, oauthTokens.
 */
package standin;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimeZone;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

import standin.StandInServer.Response;

final class CalendarSection {
    private CalendarSection() {}

    static void register() {
        // (account, Base64(password), title, text, start, end, time zone or locale); start and end in
        // milliseconds (the task) or yyyy-MM-dd (MyFavorite). Failure: "Error":"true".
        StandInServer.xmlrpc("CalendarService.createEvent", p -> {
            String password;
            try {
                password = new String(Base64.getDecoder().decode(p.get(1)), StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                password = "";
            }
            long start = time(p.get(4)), end = time(p.get(5));
            String problem = p.get(0).trim().isEmpty() || password.isEmpty() ? "no account"
                    : p.get(2).trim().isEmpty() ? "no title" : start < 0 || end < start ? "bad dates" : null;
            if (problem != null) return "{\"Error\":\"true\",\"ok\":\"false\",\"message\":\"" + problem + "\"}";
            Map<String, Object> event = new LinkedHashMap<>();
            event.put("id", "G" + (Data.table("calendarEvents").size() + 1));
            event.put("account", p.get(0));
            event.put("summary", p.get(2));
            event.put("description", p.get(3));
            event.put("start", String.valueOf(start));
            event.put("end", String.valueOf(end));
            event.put("zone", p.size() > 6 ? p.get(6) : "");
            Data.add("calendarEvents", event);
            return "{\"Error\":\"false\",\"ok\":\"true\",\"id\":\"" + event.get("id") + "\"}";
        });

        // (client_id, redirect_uri, response_type=code, scope): back to redirect_uri, as a browser shows it, with ?code=&scope=
        StandInServer.page("/o/oauth2/auth", q -> {
            String back = q.get("redirect_uri");
            if (back == null || !"code".equals(q.get("response_type")) || q.get("client_id") == null) return json(400, "{\"error\":\"invalid_request\"}");
            if (java.net.URI.create(back).getPath().isEmpty()) back += "/";
            Map<String, Object> code = new LinkedHashMap<>();
            code.put("code", "code-" + (Data.table("oauthCodes").size() + 1));
            Data.add("oauthCodes", code);
            return Response.redirect(back + "?code=" + code.get("code") + "&scope=" + URLEncoder.encode(String.valueOf(q.get("scope")), "UTF-8"));
        });

        StandInServer.page("/token", q -> {
            Map<String, Object> token = null;
            // Codes are never used up here, and client_id, secret and redirect_uri go unchecked;
            // Google accepts an authorization code only once.
            if ("authorization_code".equals(q.get("grant_type")) && Data.first("oauthCodes", "code", q.get("code")) != null) {
                token = new LinkedHashMap<>();
                int n = Data.table("oauthTokens").size() + 1;
                token.put("access_token", "access-" + n);
                token.put("refresh_token", "refresh-" + n);
                token.put("code", q.get("code"));
                Data.add("oauthTokens", token);
            } else if ("refresh_token".equals(q.get("grant_type"))) {
                token = Data.first("oauthTokens", "refresh_token", q.get("refresh_token"));
            }
            if (token == null) return json(400, "{\"error\":\"invalid_grant\"}");
            JSONObject reply = new JSONObject();
            reply.put("access_token", token.get("access_token"));
            reply.put("refresh_token", token.get("refresh_token"));
            reply.put("token_type", "Bearer");
            reply.put("expires_in", 3600);
            reply.put("scope", "https://www.googleapis.com/auth/calendar");
            return json(200, reply.toJSONString());
        });

        // POST /calendar/v3/calendars/<calendar id>/events: the event stored and answered with its id
        StandInServer.page("/calendar/v3/calendars/", q -> {
            String bearer = q.authorization == null ? "" : q.authorization.replaceFirst("(?i)^Bearer\\s+", "");
            // Tokens here never expire, and any calendar id is accepted; Google answers 401 after
            // expires_in and 404 for an unknown calendar.
            if (Data.first("oauthTokens", "access_token", bearer) == null)
                return json(401, "{\"error\":{\"code\":401,\"message\":\"Invalid Credentials\"}}");
            if (!q.method.equals("POST") || !q.path.endsWith("/events")) return Response.notFound();
            JSONObject event = (JSONObject) new JSONParser().parse(new String(q.body, StandardCharsets.UTF_8));
            if (!event.containsKey("start") || !event.containsKey("end")) return json(400, "{\"error\":{\"code\":400,\"message\":\"Missing time\"}}");
            String id = "ev" + (Data.table("calendarEvents").size() + 1);
            String now = utc(new Date());
            event.put("kind", "calendar#event");
            event.put("id", id);
            event.put("status", "confirmed");
            event.put("htmlLink", "https://www.google.com/calendar/event?eid=" + id);
            event.put("created", now);
            event.put("updated", now);
            Map<String, Object> stored = new LinkedHashMap<>(event);
            stored.put("calendar", q.path.split("/")[4]);
            stored.put("token", bearer);
            Data.add("calendarEvents", stored);
            return json(200, event.toJSONString());
        });
    }

    private static Response json(int status, String text) {
        return new Response(status, "application/json; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
    }

    /** Milliseconds, or a yyyy-MM-dd date; -1 when neither. */
    private static long time(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            try {
                return new SimpleDateFormat("yyyy-MM-dd").parse(s.trim()).getTime();
            } catch (Exception e2) {
                return -1;
            }
        }
    }

    private static String utc(Date d) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(d);
    }
}
