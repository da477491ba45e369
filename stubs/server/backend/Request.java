// Part of the backend replacement: one request's params and the server it came to.
package backend;

import java.util.Map;

public class Request {

    public final Backend backend;
    public final Map<String, String> params;

    Request(Backend backend, Map<String, String> params) {
        this.backend = backend;
        this.params = params;
    }

    /** The param's value, or "" when it was not sent. */
    public String p(String name) {
        String value = params.get(name);
        return value == null ? "" : value;
    }

    /** The "page" param (from 1), or 1 when it is not a number. */
    public int page() {
        return p("page").trim().matches("[0-9]+") ? Integer.parseInt(p("page").trim()) : 1;
    }
}
