/*
 * Stand-in server (stubs/server): the app names a language by its server word (zh_TW, en, zh_CN, ja),
 * its web locale (zh_TW, en, zh_CN, ja) or a short code (tw, en, cn, jp); the data uses the server word.
 */
package standin;

import java.util.Locale;

final class Lang {
    private Lang() {}

    static String of(String s) {
        String v = s == null ? "" : s.trim().toLowerCase(Locale.ROOT).replace('-', '_');
        if (v.equals("zh_tw") || v.equals("tw") || v.equals("zh_hant")) return "zh_TW";
        if (v.equals("zh_cn") || v.equals("cn") || v.equals("zh") || v.equals("zh_hans")) return "zh_CN";
        if (v.startsWith("ja") || v.equals("jp")) return "ja";
        return "en";
    }
}
