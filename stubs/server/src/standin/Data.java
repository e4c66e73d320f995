/*
 * Stand-in server (stubs/server): its data, read from the plain JSON files in stubs/server/data
 * (each an array of row objects, keys kept in file order), and the rows that calls store later.
 */
package standin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.json.simple.parser.ContainerFactory;
import org.json.simple.parser.JSONParser;

public final class Data {
    private Data() {}

    public static Path dir() {
        return Paths.get(System.getProperty("standin.data", "stubs/server/data"));
    }

    private static final Map<String, List<Map<String, Object>>> TABLES = new HashMap<>();

    private static final ContainerFactory ORDERED = new ContainerFactory() {
        @Override public Map<String, Object> createObjectContainer() { return new LinkedHashMap<>(); }
        @Override public List<Object> creatArrayContainer() { return new LinkedList<>(); }
    };

    /** The rows of data/<name>.json (read once; rows that calls add stay with them). */
    @SuppressWarnings("unchecked")
    public static synchronized List<Map<String, Object>> table(String name) {
        List<Map<String, Object>> rows = TABLES.get(name);
        if (rows == null) {
            rows = new ArrayList<>();
            Path file = dir().resolve(name + ".json");
            if (Files.exists(file)) {
                try {
                    Object parsed = new JSONParser().parse(new String(Files.readAllBytes(file), StandardCharsets.UTF_8), ORDERED);
                    for (Object o : (List<Object>) parsed) rows.add((Map<String, Object>) o);
                } catch (IOException | org.json.simple.parser.ParseException e) {
                    throw new IllegalStateException("bad data file " + file, e);
                }
            }
            TABLES.put(name, rows);
        }
        return rows;
    }

    public static synchronized List<Map<String, Object>> select(String name, Predicate<Map<String, Object>> filter) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : table(name)) if (filter.test(row)) out.add(row);
        return out;
    }

    public static synchronized Map<String, Object> first(String name, String key, String value) {
        for (Map<String, Object> row : table(name)) if (value != null && value.equals(str(row, key))) return row;
        return null;
    }

    public static synchronized void add(String name, Map<String, Object> row) {
        table(name).add(row);
    }

    public static String str(Map<String, ?> row, String key) {
        Object v = row.get(key);
        return v == null ? "" : v.toString();
    }

    /** The rows from the 1-based position start to end, both included. */
    public static <T> List<T> page(List<T> rows, int start, int end) {
        int from = Math.max(0, start - 1);
        int to = Math.min(rows.size(), Math.max(from, end));
        return from >= rows.size() ? new ArrayList<>() : new ArrayList<>(rows.subList(from, to));
    }

    /**
     * The rows the caller asks for by start and end. Callers differ: most send a 1-based start and an
     * end index, some a page size where the end goes (then end < start), some a 0-based start.
     */
    public static <T> List<T> slice(List<T> rows, String start, String end) {
        int s = num(start, 1);
        int e = num(end, s + 29);
        if (e < s) e = s + e - 1;
        return page(rows, s, e);
    }

    /** A copy of the row holding just the given keys, in that order ("" where it lacks one). */
    public static Map<String, Object> pick(Map<String, ?> row, String... keys) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (String k : keys) out.put(k, str(row, k));
        return out;
    }

    public static int num(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }
}
