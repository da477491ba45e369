// Part of the backend replacement: the user's profile edits and the region lists.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class ProfileRoutes {

    /** Sets one profile field of a user. */
    private interface Field {
        void set(State.User user, String value);
    }

    static void register(final Backend backend) {
        final State state = backend.state;
        field(backend, "updname", "nickname", (user, value) -> user.nickname = value);
        field(backend, "updintro", "intro", (user, value) -> user.intro = value);
        field(backend, "updblotn", "location", (user, value) -> user.location = value);
        backend.route("user", "updsex", r -> {
            if (!r.p("sex").matches("[012]")) {
                return State.answer("400");
            }
            return update(state, r, "sex", (user, value) -> user.sex = value);
        });
        backend.route("user", "updbirth", r -> {
            if (!r.p("birthday").matches("\\d{4}-\\d{2}-\\d{2}")) {
                return State.answer("400");
            }
            return update(state, r, "birthday", (user, value) -> user.birthday = value);
        });
        backend.route("user", "updpic", r -> {
            State.User user = state.user(r);
            if (user == null) {
                return State.answer("401");
            }
            if (r.p("imgurl").trim().isEmpty()) {
                return State.answer("400");
            }
            user.headimgurl = state.storeImage(backend, r.p("imgurl"));
            return State.map("code", "200", "imgurl", user.headimgurl);
        });
        // Provinces; then a province's cities and a city's districts by the value the app sends back.
        backend.route("Location", "getCountry", r -> regions(state, r, state.reference.getAsJsonArray("provinces")));
        backend.route("Location", "getProvince", r -> {
            JsonObject province = find(state.reference.getAsJsonArray("provinces"), r.p("value"));
            return regions(state, r, province == null ? null : province.getAsJsonArray("cities"));
        });
        backend.route("Location", "getCity", r -> {
            JsonObject city = null;
            for (JsonElement province : state.reference.getAsJsonArray("provinces")) {
                JsonObject found = find(province.getAsJsonObject().getAsJsonArray("cities"), r.p("value"));
                city = found != null ? found : city;
            }
            return regions(state, r, city == null ? null : city.getAsJsonArray("districts"));
        });
    }

    private static void field(Backend backend, String a, final String param, final Field field) {
        backend.route("user", a, r -> update(backend.state, r, param, field));
    }

    /** Sets the request's user's field to the param; "401" for an unknown token, "400" for an empty value. */
    private static Map<String, Object> update(State state, Request r, String param, Field field) {
        State.User user = state.user(r);
        if (user == null) {
            return State.answer("401");
        }
        String value = r.p(param).trim();
        if (value.isEmpty()) {
            return State.answer("400");
        }
        field.set(user, value);
        return State.answer("200");
    }

    private static JsonObject find(JsonArray list, String value) {
        for (JsonElement element : list) {
            if (element.getAsJsonObject().get("value").getAsString().equals(value)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** The regions as ProvinceBean reads them (name, value); "401" for an unknown token, "404" for an unknown value. */
    private static Map<String, Object> regions(State state, Request r, JsonArray list) {
        if (state.user(r) == null) {
            return State.answer("401");
        }
        if (list == null) {
            return State.answer("404");
        }
        List<Map<String, Object>> location = new ArrayList<>();
        for (JsonElement element : list) {
            JsonObject region = element.getAsJsonObject();
            location.add(State.map("name", region.get("name").getAsString(), "value", region.get("value").getAsString()));
        }
        return State.map("code", "200", "location", location);
    }
}
