// Part of the backend replacement: the server's in-memory state, seeded with reference data from reference.json.
package backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class State {

    /** Provinces, cities and districts, circle categories, system labels and banners. */
    public final JsonObject reference;
    /** Stored images by file name, served under /img/. */
    public final Map<String, byte[]> images = new HashMap<>();

    State() {
        try (Reader reader = new InputStreamReader(State.class.getResourceAsStream("reference.json"), StandardCharsets.UTF_8)) {
            reference = JsonParser.parseReader(reader).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("reference.json", e);
        }
    }

    /** An answer that carries only a code. */
    public static Map<String, Object> answer(String code) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", code);
        return answer;
    }
}
