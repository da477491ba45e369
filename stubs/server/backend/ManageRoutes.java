// Part of the backend replacement: creating and managing circles, members and pin requests.
package backend;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class ManageRoutes {

    /** Not signed in, or not allowed to do this. */
    static final String DENIED = "40001";
    /** No such thing, or a field missing or wrong. */
    static final String BAD = "40002";

    static void register(Backend backend) {
        final State s = backend.state;

        backend.route("group", "getRecm", r -> s.user(r) == null ? State.answer(DENIED)
                : State.map("code", "200", "cate", s.categories()));

        backend.route("group", "addGrp", r -> {
            String name = r.p("name").trim();
            if (s.user(r) == null) {
                return State.answer(DENIED);
            }
            if (name.isEmpty()) {
                return State.answer(BAD);
            }
            for (Map<String, Object> cate : s.categories()) {
                if (name.equals(cate.get("name"))) {
                    return State.map("code", "200", "cid", cate.get("cid"));
                }
            }
            String cid = s.nextId();
            s.addedCategories.put(cid, name);
            return State.map("code", "200", "cid", cid);
        });

        backend.route("group", "addGroup", r -> {
            State.User me = s.user(r);
            String name = r.p("gname").trim();
            String[] cids = r.p("cate").split("-");
            if (me == null) {
                return State.answer(DENIED);
            }
            if (name.isEmpty() || r.p("intro").trim().isEmpty() || r.p("picurl").isEmpty() || cids.length > 4) {
                return State.answer(BAD);
            }
            for (String cid : cids) {
                if (s.categoryName(cid) == null) {
                    return State.answer(BAD);
                }
            }
            if (named(s, name) != null) {
                return State.map("code", "100000", "message", "圈名已被占用");
            }
            State.Circle circle = new State.Circle();
            circle.gid = s.nextId();
            circle.name = name;
            circle.intro = r.p("intro").trim();
            circle.pic = s.storeImage(backend, r.p("picurl"));
            circle.ownerId = me.id;
            circle.time = State.now();
            circle.members.add(me.id);
            for (String cid : cids) {
                circle.cates.add(cid);
            }
            s.circles.put(circle.gid, circle);
            log(circle, me, "创建了圈子");
            return State.map("code", "200", "gid", circle.gid);
        });

        backend.route("group", "editName", r -> {
            State.User me = s.user(r);
            State.Circle circle = managed(s, me, r.p("gid"));
            String name = r.p("name").trim();
            if (circle == null) {
                return State.answer(DENIED);
            }
            if (name.isEmpty()) {
                return State.answer(BAD);
            }
            State.Circle other = named(s, name);
            if (other != null && other != circle) {
                return State.map("code", "100000", "message", "圈名已被占用");
            }
            circle.name = name;
            log(circle, me, "把圈名改为「" + name + "」");
            return State.answer("200");
        });

        backend.route("group", "editIntro", r -> {
            State.User me = s.user(r);
            State.Circle circle = managed(s, me, r.p("gid"));
            if (circle == null) {
                return State.answer(DENIED);
            }
            if (r.p("intro").trim().isEmpty()) {
                return State.answer(BAD);
            }
            circle.intro = r.p("intro").trim();
            log(circle, me, "修改了圈子简介");
            return State.answer("200");
        });

        backend.route("group", "editNtc", r -> {
            State.User me = s.user(r);
            State.Circle circle = managed(s, me, r.p("gid"));
            if (circle == null) {
                return State.answer(DENIED);
            }
            if (r.p("notice").trim().isEmpty()) {
                return State.answer(BAD);
            }
            circle.notice = r.p("notice").trim();
            log(circle, me, "发布了公告");
            return State.answer("200");
        });

        backend.route("group", "editPic", r -> {
            State.User me = s.user(r);
            State.Circle circle = managed(s, me, r.p("gid"));
            if (circle == null) {
                return State.answer(DENIED);
            }
            if (r.p("imgurl").isEmpty()) {
                return State.answer(BAD);
            }
            circle.pic = s.storeImage(backend, r.p("imgurl"));
            log(circle, me, "更换了圈子头像");
            return State.map("code", "200", "imgurl", circle.pic);
        });

        backend.route("group", "adminlog", r -> {
            State.Circle circle = managed(s, s.user(r), r.p("gid"));
            return circle == null ? State.answer(DENIED) : State.map("code", "200", "adminlog", State.page(circle.logs, 1));
        });

        backend.route("group", "adminlogload", r -> {
            State.Circle circle = managed(s, s.user(r), r.p("gid"));
            if (circle == null) {
                return State.answer(DENIED);
            }
            List<Map<String, Object>> rows = State.page(circle.logs, r.page());
            return rows.isEmpty() ? State.answer("40945") : State.map("code", "200", "adminlog", rows);
        });

        // Any member asking for a pin reads the price; only the circle's managers set it.
        backend.route("group", "gettopval", r -> {
            State.Circle circle = s.circles.get(r.p("gid"));
            return s.user(r) == null || circle == null ? State.answer(DENIED) : State.map("code", "200", "value", circle.topValue);
        });

        backend.route("group", "settopval", r -> {
            State.User me = s.user(r);
            State.Circle circle = managed(s, me, r.p("gid"));
            if (circle == null) {
                return State.answer(DENIED);
            }
            BigDecimal value;
            try {
                value = new BigDecimal(r.p("value").trim());
            } catch (NumberFormatException e) {
                return State.answer(BAD);
            }
            if (value.signum() < 0) {
                return State.answer(BAD);
            }
            circle.topValue = value.toPlainString();
            log(circle, me, "把置顶费用设为" + circle.topValue + "元");
            return State.answer("200");
        });

        backend.route("news", "toplist", r -> pinList(s, r, 1, "200"));
        backend.route("news", "topload", r -> pinList(s, r, r.page(), "40705"));

        backend.route("news", "toppass", r -> {
            State.User me = s.user(r);
            State.Pin pin = pending(s, r.p("tid"));
            if (pin == null || managed(s, me, pin.gid) == null) {
                return State.answer(DENIED);
            }
            pin.status = "1";
            log(s.circles.get(pin.gid), me, "通过了《" + s.posts.get(pin.nid).title + "》的置顶申请");
            return State.answer("200");
        });

        backend.route("news", "topnopass", r -> {
            State.User me = s.user(r);
            State.Pin pin = pending(s, r.p("tid"));
            if (pin == null || managed(s, me, pin.gid) == null) {
                return State.answer(DENIED);
            }
            if (r.p("reason").trim().isEmpty()) {
                return State.answer(BAD);
            }
            pin.status = "2";
            pin.reason = r.p("reason").trim();
            log(s.circles.get(pin.gid), me, "驳回了《" + s.posts.get(pin.nid).title + "》的置顶申请");
            return State.answer("200");
        });

        backend.route("grpuser", "getList", r -> {
            State.Circle circle = s.circles.get(r.p("gid"));
            if (s.user(r) == null || circle == null) {
                return State.answer(DENIED);
            }
            List<String> people = new ArrayList<>();
            for (String uid : circle.members) {
                if (!uid.equals(circle.ownerId) && !circle.managers.contains(uid)) {
                    people.add(uid);
                }
            }
            int page = r.page();
            // Managers come with the first page only: the screen appends whatever a later page brings.
            return State.map("code", "200", "admin", person(s, circle.ownerId),
                    "managerNum", String.valueOf(circle.managers.size()), "peopleNum", String.valueOf(people.size()),
                    "manager", persons(s, page == 1 ? new ArrayList<>(circle.managers) : new ArrayList<String>()),
                    "people", persons(s, State.page(people, page)));
        });

        backend.route("grpuser", "upLevel", r -> {
            State.User me = s.user(r);
            State.Circle circle = s.circles.get(r.p("gid"));
            String uid = r.p("uid");
            if (me == null || circle == null || !circle.ownerId.equals(me.id)) {
                return State.answer(DENIED);
            }
            if (!circle.members.contains(uid) || uid.equals(circle.ownerId) || !circle.managers.add(uid)) {
                return State.answer(BAD);
            }
            log(circle, me, "把" + s.users.get(uid).nickname + "升为管理员");
            return State.answer("200");
        });

        backend.route("grpuser", "downLevel", r -> {
            State.User me = s.user(r);
            State.Circle circle = s.circles.get(r.p("gid"));
            String uid = r.p("uid");
            if (me == null || circle == null || !circle.ownerId.equals(me.id)) {
                return State.answer(DENIED);
            }
            if (!circle.managers.remove(uid)) {
                return State.answer(BAD);
            }
            log(circle, me, "卸任了管理员" + s.users.get(uid).nickname);
            return State.answer("200");
        });

        backend.route("grpuser", "blacklist", r -> {
            State.Circle circle = managed(s, s.user(r), r.p("gid"));
            if (circle == null) {
                return State.answer(DENIED);
            }
            List<Map<String, Object>> rows = persons(s, State.page(new ArrayList<>(circle.blacklist), r.page()));
            return rows.isEmpty() ? State.answer("40949") : State.map("code", "200", "blacklist", rows);
        });

        backend.route("grpuser", "delblack", r -> {
            State.User me = s.user(r);
            State.Circle circle = managed(s, me, r.p("gid"));
            String uid = r.p("uid");
            if (circle == null) {
                return State.answer(DENIED);
            }
            if (!circle.blacklist.remove(uid)) {
                return State.answer(BAD);
            }
            log(circle, me, "把" + s.users.get(uid).nickname + "移出了黑名单");
            return State.answer("200");
        });

        backend.route("info", "examinelist", r -> examineList(s, r, 1, "40940"));
        backend.route("info", "examineload", r -> examineList(s, r, r.page(), "40941"));

        backend.route("info", "delexamine", r -> {
            State.User me = s.user(r);
            State.Pin pin = s.pins.get(r.p("zid"));
            if (me == null || pin == null || pin.deleted || !pin.uid.equals(me.id)) {
                return State.answer(DENIED);
            }
            if ("0".equals(pin.status)) {
                return State.answer("40945");
            }
            pin.deleted = true;
            return State.answer("200");
        });
    }

    static State.Circle named(State s, String name) {
        for (State.Circle circle : s.circles.values()) {
            if (circle.name.equals(name)) {
                return circle;
            }
        }
        return null;
    }

    /** The circle when {@code user} owns or manages it, else null. */
    static State.Circle managed(State s, State.User user, String gid) {
        State.Circle circle = s.circles.get(gid);
        if (user == null || circle == null || !circle.ownerId.equals(user.id) && !circle.managers.contains(user.id)) {
            return null;
        }
        return circle;
    }

    /** Adds a done act to the circle's management log, newest first, as the log screen reads it. */
    static void log(State.Circle circle, State.User by, String act) {
        circle.logs.add(0, State.map("time", State.now(), "content", by.nickname + act, "state", "1"));
    }

    static Map<String, Object> person(State s, String uid) {
        State.User user = s.users.get(uid);
        return State.map("uid", user.id, "nickname", user.nickname, "headimg", user.headimgurl, "intro", user.intro);
    }

    static List<Map<String, Object>> persons(State s, List<String> uids) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String uid : uids) {
            list.add(person(s, uid));
        }
        return list;
    }

    static String firstPic(State.Post post) {
        return post.pics.isEmpty() ? "" : post.pics.get(0);
    }

    /**
     * The waiting request to pin the post {@code nid}. The review screen sends a row's tid both to open the
     * post and to pass or reject the request, so its rows carry the post's id as tid; a post has at most
     * one waiting request.
     */
    static State.Pin pending(State s, String nid) {
        for (State.Pin pin : s.pins.values()) {
            if (pin.nid.equals(nid) && "0".equals(pin.status) && !pin.deleted) {
                return pin;
            }
        }
        return null;
    }

    /** A page of the circle's waiting pin requests, oldest first; {@code emptyCode} when the page is empty. */
    static Map<String, Object> pinList(State s, Request r, int page, String emptyCode) {
        if (managed(s, s.user(r), r.p("gid")) == null) {
            return State.answer(DENIED);
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (State.Pin pin : s.pins.values()) {
            State.Post post = s.posts.get(pin.nid);
            if (pin.gid.equals(r.p("gid")) && "0".equals(pin.status) && !pin.deleted && post != null) {
                rows.add(State.map("tid", pin.nid, "title", post.title, "content", post.content, "pic", firstPic(post),
                        "time", (pin.dates + " " + pin.hours).trim(), "value", pin.value));
            }
        }
        rows = State.page(rows, page);
        return rows.isEmpty() && !"200".equals(emptyCode) ? State.answer(emptyCode) : State.map("code", "200", "toplist", rows);
    }

    /** A page of the signed-in user's own pin requests, newest first; {@code emptyCode} when the page is empty. */
    static Map<String, Object> examineList(State s, Request r, int page, String emptyCode) {
        State.User me = s.user(r);
        if (me == null) {
            return State.answer(DENIED);
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (State.Pin pin : s.pins.values()) {
            State.Post post = s.posts.get(pin.nid);
            if (pin.uid.equals(me.id) && !pin.deleted && post != null) {
                rows.add(0, State.map("zid", pin.tid, "nid", pin.nid, "title", post.title, "content", post.content,
                        "pic", firstPic(post), "status", pin.status, "uoloadtime", pin.time, "reason", pin.reason));
            }
        }
        rows = State.page(rows, page);
        return rows.isEmpty() ? State.answer(emptyCode) : State.map("code", "200", "examineinfo", rows);
    }
}
