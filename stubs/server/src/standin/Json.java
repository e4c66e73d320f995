/*
 * Stand-in server (stubs/server): a small JSON writer and the reply shapes the app parses.
 * Values are written as quoted strings with raw UTF-8 and unescaped '/', because the app's
 * C_formatData cuts values out of the text by hand (see shared notes, melmemex-module.md 5.0).
 */
package standin;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public final class Json {
    private Json() {}

    /** Writes a map, list, or scalar; every scalar becomes a quoted string. */
    public static String write(Object o) {
        StringBuilder b = new StringBuilder();
        write(b, o);
        return b.toString();
    }

    @SuppressWarnings("unchecked")
    private static void write(StringBuilder b, Object o) {
        if (o instanceof Map) {
            b.append('{');
            boolean first = true;
            for (Map.Entry<String, Object> e : ((Map<String, Object>) o).entrySet()) {
                if (!first) b.append(',');
                first = false;
                quote(b, e.getKey());
                b.append(':');
                write(b, e.getValue());
            }
            b.append('}');
        } else if (o instanceof Collection) {
            b.append('[');
            boolean first = true;
            for (Object v : (Collection<Object>) o) {
                if (!first) b.append(',');
                first = false;
                write(b, v);
            }
            b.append(']');
        } else {
            quote(b, o == null ? "" : o.toString());
        }
    }

    private static void quote(StringBuilder b, String s) {
        b.append('"');
        for (char c : s.toCharArray()) {
            switch (c) {
                case '"': b.append("\\\""); break;
                case '\\': b.append("\\\\"); break;
                case '\n': b.append("\\n"); break;
                case '\r': b.append("\\r"); break;
                case '\t': b.append("\\t"); break;
                default: b.append(c);
            }
        }
        b.append('"');
    }

    /** {"status":"success",extra...,"root":[rows]}: the rows come last, as C_formatData needs. */
    public static String rows(String root, List<? extends Map<String, ?>> rows, Object... extra) {
        StringBuilder b = new StringBuilder("{\"status\":\"success\"");
        for (int i = 0; i + 1 < extra.length; i += 2) {
            b.append(',');
            quote(b, extra[i].toString());
            b.append(':');
            write(b, extra[i + 1]);
        }
        b.append(',');
        quote(b, root);
        b.append(':');
        write(b, rows);
        return b.append('}').toString();
    }

    public static String count(int n) {
        return "{\"status\":\"success\",\"count\":\"" + n + "\"}";
    }

    public static String success() {
        return "{\"status\":\"success\"}";
    }

    public static String error(String msg) {
        StringBuilder b = new StringBuilder("{\"status\":\"error\",\"msg\":");
        quote(b, msg);
        return b.append('}').toString();
    }
}
