/*
 * Stand-in server (stubs/server): what the splash and the home screen call: the database update
 * files (and beside them ProductCompany's category count files), the ad banner, usage statistics
 * and the images the data names.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import standin.StandInServer.Response;

final class StartSection {
    private StartSection() {}

    static void register() {
        StandInServer.page("/MobileWebServer/db/", q -> {
            String file = q.path.substring(q.path.lastIndexOf('/') + 1);
            String name = file.substring(0, Math.max(0, file.lastIndexOf('.')));
            Matcher counts = Pattern.compile("category(\\d+)(_cn|_jp)?\\.txt").matcher(file);
            if (counts.matches()) return CompanySection.countFile(counts.group(1));
            if (!Files.exists(shippedSql(name))) return Response.notFound();
            File db = build(name);
            if (file.endsWith(".txt")) return Response.text(version(db));
            if (file.endsWith(".zip")) return Response.bytes(zip(db, name + ".sqlite"));
            return Response.notFound();
        });
        StandInServer.page("/images/", q -> Response.bytes(Png.forName(q.path, 120, 90)));
        StandInServer.xmlrpc("InfoService.getADList", p -> {
            String lang = Lang.of(p.get(0));
            String position = p.size() > 1 ? p.get(1) : "0";
            List<Map<String, Object>> ads = Data.select("ads",
                    r -> lang.equals(Lang.of(Data.str(r, "lang"))) && position.equals(Data.str(r, "position")));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> ad : ads) rows.add(Data.pick(ad, "speed", "ID", "Img", "Url"));
            // no ads: no "speed" either, or the app would read it as an ad without an image
            return ads.isEmpty() ? Json.rows("DOCUMENT", rows) : Json.rows("DOCUMENT", rows, "speed", Data.str(ads.get(0), "speed"));
        });
        StandInServer.xmlrpc("InfoService.AddStatistic", p -> Json.success());
    }

    /** The database the app ships (src/main/assets/<name>.sql). */
    private static Path shippedSql(String name) {
        return Paths.get(System.getProperty("standin.assets", "src/main/assets"), name + ".sql");
    }

    /** The newer database: the shipped one with the server's update (data/db/<name>.sql) applied. */
    private static synchronized File build(String name) throws IOException, SQLException {
        File db = File.createTempFile("standin-" + name, ".sqlite");
        db.deleteOnExit();
        db.delete();
        try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + db.getAbsolutePath());
             Statement s = c.createStatement()) {
            for (Path sql : new Path[] {shippedSql(name), Data.dir().resolve("db").resolve(name + ".sql")}) {
                if (!Files.exists(sql)) continue;
                for (String statement : statements(new String(Files.readAllBytes(sql), StandardCharsets.UTF_8))) {
                    s.executeUpdate(statement);
                }
            }
        }
        return db;
    }

    private static String version(File db) throws SQLException {
        try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + db.getAbsolutePath());
             Statement s = c.createStatement();
             ResultSet r = s.executeQuery("select ver from system")) {
            return r.next() ? r.getString(1) : "0";
        }
    }

    private static byte[] zip(File db, String entry) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry(entry));
            zip.write(Files.readAllBytes(db.toPath()));
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    /** The statements of a script: split at ';' outside quotes, "--" comments dropped. */
    static List<String> statements(String sql) {
        List<String> out = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        char quote = 0;
        for (int i = 0; i < sql.length(); i++) {
            char c = sql.charAt(i);
            if (quote != 0) {
                if (c == quote) quote = 0;
            } else if (c == '\'' || c == '"') {
                quote = c;
            } else if (c == '-' && i + 1 < sql.length() && sql.charAt(i + 1) == '-') {
                while (i + 1 < sql.length() && sql.charAt(i + 1) != '\n') i++;
                continue;
            } else if (c == ';') {
                if (b.toString().trim().length() > 0) out.add(b.toString().trim());
                b.setLength(0);
                continue;
            }
            b.append(c);
        }
        if (b.toString().trim().length() > 0) out.add(b.toString().trim());
        return out;
    }
}
