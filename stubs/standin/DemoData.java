/*
 * Stand-in servers' data (not part of the app): reads the demo family that the stand-in servers
 * serve, from demo-family.json beside this file (setting standin.data names another file).
 */
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;

public final class DemoData {

    private DemoData() {
    }

    /** A fresh copy of the demo data: each server keeps and changes its own copy. */
    public static JsonObject load() {
        String path = System.getProperty("standin.data", "stubs/standin/demo-family.json");
        try (Reader reader = Files.newBufferedReader(Paths.get(path), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("stand-in data " + path, e);
        }
    }

    /**
     * A row's time in ms: its field, or (for rows that the app shows only when they are recent,
     * such as a camera's recordings of the last days) "at" (HH:mm) on the day "daysAgo" days
     * before today, in this machine's time zone.
     */
    static long time(JsonObject row, String field) {
        if (row.has(field)) {
            return row.get(field).getAsLong();
        }
        return LocalDate.now().minusDays(row.get("daysAgo").getAsLong()).atTime(LocalTime.parse(row.get("at").getAsString()))
                .atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }
}
