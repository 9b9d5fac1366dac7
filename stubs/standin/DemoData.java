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
}
