/*
 * Stand-in server (stubs/server): the app names a language by its server word (zh_TW, en, zh_CN, ja),
 * its web locale (zh_TW, en, zh_CN, ja) or a short code (tw, en, cn, jp); the data uses the server word.
 */
package standin;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

final class Lang {
    private Lang() {}

    static String of(String s) {
        String v = s == null ? "" : s.trim().toLowerCase(Locale.ROOT).replace('-', '_');
        if (v.equals("zh_tw") || v.equals("tw") || v.equals("zh_hant")) return "zh_TW";
        if (v.equals("zh_cn") || v.equals("cn") || v.equals("zh") || v.equals("zh_hans")) return "zh_CN";
        if (v.startsWith("ja") || v.equals("jp")) return "ja";
        return "en";
    }

    /** A row for one language: each value held per language ({"en":..,"zh_TW":..}) becomes that language's text. */
    static Map<String, Object> local(Map<String, ?> row, String lang) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<String, ?> e : row.entrySet()) out.put(e.getKey(), text(e.getValue(), lang));
        return out;
    }

    /** A value in one language: the language's own text, else the English one, else the first. */
    static Object text(Object value, String lang) {
        if (!(value instanceof Map)) return value;
        Map<?, ?> m = (Map<?, ?>) value;
        Object v = m.containsKey(lang) ? m.get(lang) : m.get("en");
        return v != null ? v : m.isEmpty() ? "" : m.values().iterator().next();
    }

    /** Whether a row is for this language: rows without a "lang" are for every language. */
    static boolean matches(Map<String, ?> row, String lang) {
        Object l = row.get("lang");
        return l == null || l.toString().isEmpty() || of(l.toString()).equals(lang);
    }
}
