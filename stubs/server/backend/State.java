// Part of the backend replacement: the server's in-memory state, seeded only with the reference data of
// reference.json, and the answers that several routes share.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class State {

    public static final int PAGE = 10;

    public static class User {
        public String id, uuid, password, phone = "", openid = "", nickname, intro = "", sex = "", headimgurl = "",
                birthday = "", location = "", token, phoneModel = "";
    }

    public static class Circle {
        public String gid, name, pic = "", intro = "", notice = "", ownerId, time, topValue = "0";
        public List<String> cates = new ArrayList<>();
        /** Members in join order, the owner first. */
        public List<String> members = new ArrayList<>();
        public Set<String> managers = new LinkedHashSet<>();
        public Set<String> blacklist = new LinkedHashSet<>();
        public List<Map<String, Object>> logs = new ArrayList<>();
    }

    public static class Post {
        public String nid, gid, uid, title, content, articleType, time, phoneType = "";
        public List<String> pics = new ArrayList<>();
        public List<String> labels = new ArrayList<>();
        public Set<String> likes = new LinkedHashSet<>();
        public Set<String> commons = new LinkedHashSet<>();
        /** When each like and same-question mark was made, by user id. */
        public Map<String, String> likeTimes = new HashMap<>(), commonTimes = new HashMap<>();
        public Set<String> collects = new LinkedHashSet<>();
        public boolean choice, deleted;
        public int reads;
    }

    public static class Comment {
        /** For a reply: parent is the comment replied to, toUid the user answered. */
        public String cid, nid, uid, parent, toUid, content, time;
        public Set<String> likes = new LinkedHashSet<>();
    }

    /** A request to pin a post; status "0" waiting, "1" passed, "2" rejected. */
    public static class Pin {
        public String tid, nid, gid, uid, dates, hours, value, time, status = "0", reason = "";
        public boolean deleted;
    }

    public static class Label {
        /** uid: the user who added the label; null for a system label. */
        public String lid, name, uid;
    }

    /** Provinces, cities and districts, circle categories, system labels and banners. */
    public final JsonObject reference;
    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<String, Circle> circles = new LinkedHashMap<>();
    public final Map<String, Post> posts = new LinkedHashMap<>();
    public final Map<String, Comment> comments = new LinkedHashMap<>();
    public final Map<String, Pin> pins = new LinkedHashMap<>();
    /** Who each user follows. */
    public final Map<String, Set<String>> follows = new HashMap<>();
    public final List<Label> labels = new ArrayList<>();
    public final List<Map<String, Object>> feedback = new ArrayList<>();
    /** Circle categories users added (c=group&a=addGrp), cid to name, after the reference "categories". */
    public final Map<String, String> addedCategories = new LinkedHashMap<>();
    /** Reports on posts: nid, uid, value (the reasons ticked), reason (the text), time. */
    public final List<Map<String, Object>> reports = new ArrayList<>();
    /** The SMS code last sent to a phone: when it was sent (ms), and how many codes were asked for on that day. */
    public static class Sms {
        public String code, day;
        public long sent;
        public int asks;
    }
    public final Map<String, Sms> sms = new HashMap<>();
    /** WeChat sign-in codes already exchanged. */
    public final Set<String> wxCodes = new LinkedHashSet<>();
    /** Stored images by file name, served under /img/. */
    public final Map<String, byte[]> images = new HashMap<>();
    private int lastId = 1000;

    State() {
        try (Reader reader = new InputStreamReader(State.class.getResourceAsStream("reference.json"), StandardCharsets.UTF_8)) {
            reference = JsonParser.parseReader(reader).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("reference.json", e);
        }
        for (Label label : new Gson().fromJson(reference.get("labels"), Label[].class)) {
            labels.add(label);
        }
    }

    public synchronized String nextId() {
        return String.valueOf(++lastId);
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** The user whose token the request carries, or null. */
    public User user(Request request) {
        String token = request.p("userToken");
        for (User user : users.values()) {
            if (token.equals(user.token)) {
                return user;
            }
        }
        return null;
    }

    public Set<String> followsOf(String uid) {
        Set<String> set = follows.get(uid);
        if (set == null) {
            set = new LinkedHashSet<>();
            follows.put(uid, set);
        }
        return set;
    }

    /** Stores a base64 image (the app's Base64.DEFAULT text) and answers its address on this server. */
    public String storeImage(Backend backend, String base64) {
        String name = nextId() + ".jpg";
        images.put(name, Base64.getMimeDecoder().decode(base64));
        return backend.url() + "/img/" + name;
    }

    /** An answer that carries only a code. */
    public static Map<String, Object> answer(String code) {
        return map("code", code);
    }

    public static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** Page {@code page} (from 1) of the list, PAGE rows a page. */
    public static <T> List<T> page(List<T> list, int page) {
        int from = Math.min(list.size(), Math.max(0, (page - 1) * PAGE));
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + PAGE)));
    }

    /** A post as the app's NewsBean reads it, seen by {@code viewer}. */
    public Map<String, Object> news(Post post, User viewer) {
        String me = viewer == null ? "" : viewer.id;
        User author = users.get(post.uid);
        Circle circle = circles.get(post.gid);
        List<Map<String, Object>> pics = new ArrayList<>();
        for (String pic : post.pics) {
            pics.add(map("thumb", pic, "original", pic));
        }
        List<Map<String, Object>> labelList = new ArrayList<>();
        for (String lid : post.labels) {
            for (Label label : labels) {
                if (label.lid.equals(lid)) {
                    labelList.add(map("lid", label.lid, "name", label.name));
                }
            }
        }
        int commentNum = 0;
        for (Comment comment : comments.values()) {
            if (comment.nid.equals(post.nid) && comment.parent == null) {
                commentNum++;
            }
        }
        boolean pinned = false;
        for (Pin pin : pins.values()) {
            pinned |= pin.nid.equals(post.nid) && "1".equals(pin.status);
        }
        return map("contentid", post.nid, "sendUid", post.uid, "gid", post.gid, "gname", circle == null ? "" : circle.name,
                "nickname", author.nickname, "headimg", author.headimgurl, "time", post.time, "phonetype", post.phoneType,
                "title", post.title, "content", post.content, "pic", pics, "label", labelList, "articleType", post.articleType,
                "likeNum", String.valueOf(post.likes.size()), "like", flag(post.likes.contains(me)),
                "commentNum", String.valueOf(commentNum), "commonNum", String.valueOf(post.commons.size()),
                "common", flag(post.commons.contains(me)), "looknum", String.valueOf(post.reads), "istop", flag(pinned),
                "follow", flag(post.uid.equals(me) || followsOf(me).contains(post.uid)), "collect", flag(post.collects.contains(me)),
                "ishost", flag(post.uid.equals(me) || circle != null && circle.ownerId.equals(me)), "isspec", flag(post.choice));
    }

    /** A circle as the app's GrpinfoBean reads it; groupType "1" when the viewer owns it. */
    public Map<String, Object> grpinfo(Circle circle, User viewer) {
        int published = 0;
        for (Post post : posts.values()) {
            if (post.gid.equals(circle.gid) && !post.deleted) {
                published++;
            }
        }
        return map("gid", circle.gid, "gname", circle.name, "grpimg", circle.pic, "intro", circle.intro,
                "groupType", flag(viewer != null && circle.ownerId.equals(viewer.id)), "publish", String.valueOf(published),
                "popularity", String.valueOf(circle.members.size() + published), "people", String.valueOf(circle.members.size()));
    }

    /** The posts that are not deleted, newest first. */
    public List<Post> livePosts() {
        List<Post> list = new ArrayList<>();
        for (Post post : posts.values()) {
            if (!post.deleted) {
                list.add(0, post);
            }
        }
        return list;
    }

    /** The reference categories, then the ones users added, as {cid, name}. */
    public List<Map<String, Object>> categories() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonElement cate : reference.getAsJsonArray("categories")) {
            list.add(map("cid", cate.getAsJsonObject().get("cid").getAsString(), "name", cate.getAsJsonObject().get("name").getAsString()));
        }
        for (Map.Entry<String, String> cate : addedCategories.entrySet()) {
            list.add(map("cid", cate.getKey(), "name", cate.getValue()));
        }
        return list;
    }

    /** The category's name, or null when there is none with that cid. */
    public String categoryName(String cid) {
        for (Map<String, Object> cate : categories()) {
            if (cate.get("cid").equals(cid)) {
                return (String) cate.get("name");
            }
        }
        return null;
    }

    /** A small HTML page: the title, then each paragraph. */
    public static String html(String title, String... paragraphs) {
        StringBuilder page = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
                + "content=\"width=device-width\"><title>" + escape(title) + "</title></head><body><h1>" + escape(title) + "</h1>");
        for (String paragraph : paragraphs) {
            page.append("<p>").append(escape(paragraph)).append("</p>");
        }
        return page.append("</body></html>").toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    public static String flag(boolean on) {
        return on ? "1" : "0";
    }
}
