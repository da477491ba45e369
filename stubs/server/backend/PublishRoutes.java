// Part of the backend replacement: publishing posts and labels.
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class PublishRoutes {

    static void register(Backend backend) {
        State state = backend.state;

        // The system labels offered when tagging a post.
        backend.route("label", "syspush", r -> {
            if (state.user(r) == null) {
                return State.answer("401");
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (State.Label label : state.labels) {
                if (label.uid == null) {
                    list.add(State.map("lid", label.lid, "name", label.name));
                }
            }
            return State.map("code", "200", "label", list);
        });

        // A user's own label; a name already known answers that label's lid.
        backend.route("label", "addLabel", r -> {
            State.User user = state.user(r);
            String name = r.p("name").trim();
            if (user == null) {
                return State.answer("401");
            }
            if (name.isEmpty()) {
                return State.answer("400");
            }
            for (State.Label label : state.labels) {
                if (label.name.equals(name)) {
                    return State.map("code", "200", "lid", label.lid);
                }
            }
            State.Label label = new State.Label();
            label.lid = state.nextId();
            label.name = name;
            label.uid = user.id;
            state.labels.add(label);
            return State.map("code", "200", "lid", label.lid);
        });

        // A post ("2") or a need ("1") by a member of the circle; label is lids joined by '-', pic base64 images joined by '@'.
        backend.route("news", "add", r -> {
            State.User user = state.user(r);
            State.Circle circle = state.circles.get(r.p("gid"));
            if (user == null) {
                return State.answer("401");
            }
            if (circle == null) {
                return State.answer("404");
            }
            if (!circle.members.contains(user.id)) {
                return State.answer("403");
            }
            if (r.p("title").trim().isEmpty() || r.p("content").trim().isEmpty() || r.p("label").isEmpty()) {
                return State.answer("400");
            }
            State.Post post = new State.Post();
            post.nid = state.nextId();
            post.gid = circle.gid;
            post.uid = user.id;
            post.title = r.p("title");
            post.content = r.p("content");
            post.articleType = r.p("articleType");
            post.time = State.now();
            post.phoneType = user.phoneModel;
            for (String lid : r.p("label").split("-")) {
                if (!lid.isEmpty()) {
                    post.labels.add(lid);
                }
            }
            for (String pic : r.p("pic").split("@")) {
                if (!pic.trim().isEmpty()) {
                    post.pics.add(state.storeImage(backend, pic));
                }
            }
            state.posts.put(post.nid, post);
            return State.answer("200");
        });
    }
}
