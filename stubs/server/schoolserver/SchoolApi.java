/*
 * Answers each request by path in handle: a fixed set of endpoints is answered without first
 * requiring a token, other /mobile/ paths need a user found through a token that login or
 * checkIpUser issued with newToken, and every remaining path falls to file. Most answers are maps
 * built by ok or fail and written as JSON by Gson, nulls included. Watch progress lives in
 * positions and currentWare, filled by store from the seeded positions and later by report, and
 * percent and status measure it against ware durations. report also creates or refreshes the
 * user's record for the course, which feeds the history list and last study time.
 */
package schoolserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;

/**
 * Part of the small working replacement of the school's servers (see SchoolServer): the state,
 * seeded from school-data.json, and the answers of every endpoint, computed from that state and
 * the request. SchoolServer carries the HTTP; callers hold this object's lock.
 */
class SchoolApi {

    static final int PAGE_SIZE = 10;

    // ---- the data file's shapes ----
    static class Data {
        String imgServer;
        List<School> schools;
        List<UserData> users;
        List<Campus> campusNetworks;
        List<Category> categories;
        List<Course> courses;
        List<GradeData> grades;
        List<RecordData> records;
        List<PositionData> positions;
        VersionData newestVersion;
    }

    static class School { String id, name, redirect_url, client_secret; }

    static class UserData { String username, password, user_name, photo_path, unameSN, orgName, userId, school; }

    static class Campus { String cidr, domain, username; }

    static class Category { int id; String name, code; List<Category> children; }

    static class Course {
        int id, play_num, like_count;
        String name, course_code, category, cover_path, file_name, description, author_name, author_intro;
        List<Ware> courseWares;
    }

    static class Ware { int id; String name, video_path; long durationMs; }

    static class GradeData {
        int id;
        String name, cover_path, introduction, gradeIsCourse;
        List<Integer> courses;
        Map<String, String> members; // userId -> "current" | "over"
    }

    static class RecordData { int id; String userId; int course_id; String time; }

    static class PositionData { String userId; int course_id, coursewareId, position; }

    static class VersionData { String versionName, update_message, url; }

    /** One request as SchoolServer parsed it: query and form fields are merged into params. */
    static class Request {
        String method, host, path;
        Map<String, String> headers = new HashMap<>();
        Map<String, String> params = new LinkedHashMap<>();
        InetAddress remote;
        boolean secure;

        String param(String name) {
            String v = params.get(name);
            return v == null ? "" : v.trim();
        }

        int intParam(String name) {
            try {
                return Integer.parseInt(param(name));
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        String cookie(String name) {
            String all = headers.get("cookie");
            if (all == null) return null;
            for (String part : all.split(";")) {
                int eq = part.indexOf('=');
                if (eq > 0 && part.substring(0, eq).trim().equals(name)) return part.substring(eq + 1).trim();
            }
            return null;
        }
    }

    static class Response {
        final int status;
        final String type;
        final byte[] body;

        Response(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    final Data data;
    final Map<String, String> tokens = new HashMap<>();       // token -> userId
    final Map<String, Integer> positions = new HashMap<>();   // "userId/w<wareId>" or "userId/c<courseId>" -> seconds
    final Map<String, Integer> currentWare = new HashMap<>(); // "userId/courseId" -> ware last watched
    final Map<String, String> verifyCodes = new HashMap<>();  // phone -> code
    private final SecureRandom random = new SecureRandom();

    SchoolApi(Data data) {
        this.data = data;
        for (PositionData p : data.positions) {
            store(p.userId, p.course_id, p.coursewareId, p.position);
        }
    }

    // ---- lookups ----
    UserData userByName(String username) {
        for (UserData u : data.users) if (u.username.equals(username)) return u;
        return null;
    }

    UserData userById(String userId) {
        for (UserData u : data.users) if (u.userId.equals(userId)) return u;
        return null;
    }

    Course course(int id) {
        for (Course c : data.courses) if (c.id == id) return c;
        return null;
    }

    private Course courseByCode(String code) {
        for (Course c : data.courses) if (c.course_code.equals(code)) return c;
        return null;
    }

    private GradeData grade(int id) {
        for (GradeData g : data.grades) if (g.id == id) return g;
        return null;
    }

    private School school(UserData u) {
        for (School s : data.schools) if (s.id.equals(u.school)) return s;
        return data.schools.get(0);
    }

    String newToken(UserData u) {
        String token = String.format("%032x", new java.math.BigInteger(128, random));
        tokens.put(token, u.userId);
        return token;
    }

    /** The token of the request: form/query field access_token or accessToken, else the cookie. */
    private UserData tokenUser(Request r) {
        String token = r.param("access_token");
        if (token.isEmpty()) token = r.param("accessToken");
        if (token.isEmpty()) token = r.cookie("access_token");
        String userId = token == null ? null : tokens.get(token);
        return userId == null ? null : userById(userId);
    }

    // ---- progress ----
    private void store(String userId, int courseId, int wareId, int seconds) {
        if (wareId != 0) {
            positions.put(userId + "/w" + wareId, seconds);
            currentWare.put(userId + "/" + courseId, wareId);
        } else {
            positions.put(userId + "/c" + courseId, seconds);
        }
    }

    int position(String userId, String key) {
        Integer p = positions.get(userId + "/" + key);
        return p == null ? 0 : p;
    }

    /** Watched share of a course, 0..100: reported positions against the course wares' durations. */
    int percent(String userId, Course c) {
        long total = 0, seen = 0;
        for (Ware w : c.courseWares) {
            total += w.durationMs;
            seen += Math.min(position(userId, "w" + w.id) * 1000L, w.durationMs);
        }
        if (total == 0) return 0;
        seen = Math.max(seen, Math.min(position(userId, "c" + c.id) * 1000L, total));
        return (int) (seen * 100 / total);
    }

    private boolean started(String userId, Course c) {
        if (positions.containsKey(userId + "/c" + c.id)) return true;
        for (Ware w : c.courseWares) if (positions.containsKey(userId + "/w" + w.id)) return true;
        return false;
    }

    /** 0 studying, 1 finished, 2 not started (GradeList status_app). */
    private int status(String userId, Course c) {
        if (percent(userId, c) >= 100) return 1;
        return started(userId, c) ? 0 : 2;
    }

    // ---- answers ----
    private static Map<String, Object> ok(Object body) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", 200);
        m.put("success", true);
        m.put("message", "操作成功");
        m.put("body", body);
        return m;
    }

    private static Map<String, Object> fail(int code, String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("success", false);
        m.put("message", message);
        return m;
    }

    private static Response json(int status, Object answer) {
        return new Response(status, "application/json;charset=UTF-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static Response json(Object answer) {
        return json(200, answer);
    }

    private Map<String, Object> userMap(UserData u, boolean withImages) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("userId", u.userId);
        m.put("unameSN", u.unameSN);
        m.put("orgName", u.orgName);
        if (withImages) m.put("imgServer", data.imgServer);
        return m;
    }

    private static Map<String, Object> page(List<?> all, int currentPage, Map<String, Object> map) {
        int page = Math.max(currentPage, 1);
        int from = Math.min((page - 1) * PAGE_SIZE, all.size());
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("currentPage", page);
        body.put("rows", new ArrayList<>(all.subList(from, Math.min(from + PAGE_SIZE, all.size()))));
        body.put("map", map);
        return ok(body);
    }

    Response handle(Request r) {
        switch (r.path) {
            case "/sso/getActiveOAuthClients": return json(schoolList());
            case "/sso/login": return login(r);
            case "/mobile/user/checkIpUser": return json(checkIpUser(r.remote));
            case "/mobile/appVersion/checkCurrentAppVersion": return json(version(r.param("currentVersion")));
            case "/mobile/course/playPage": return playPage(r.intParam("courseId"));
            case "/media/reportCourseStudyProgress": return json(report(r));
            case "/media/checkUserAlive":
                return json(tokenUser(r) != null ? ok(null) : fail(301, "用户未认证或已在别处登录"));
            default:
        }
        if (r.path.startsWith("/mobile/")) {
            UserData u = tokenUser(r);
            if (u == null) return json(fail(300, "用户已失效，请重新登录"));
            Object answer = mobile(r, u);
            return answer != null ? json(answer) : json(404, fail(404, "没有这个接口"));
        }
        return file(r.path);
    }

    private Object mobile(Request r, UserData u) {
        switch (r.path) {
            case "/mobile/grade/getCurGradeList": return grades(u, "current", r.intParam("currentPage"));
            case "/mobile/grade/getOverGradeList": return grades(u, "over", r.intParam("currentPage"));
            case "/mobile/user/getUserCourseCountAndLastStudyTime": return countAndLastTime(u);
            case "/mobile/user/getUserInfo": {
                Map<String, Object> body = new LinkedHashMap<>();
                body.put("user_name", u.user_name);
                body.put("photo_path", u.photo_path);
                return ok(body);
            }
            case "/mobile/course/getCourseCategory": return categories();
            case "/mobile/course/getCourseListPage": return courseList(u, r);
            case "/mobile/grade/getGradeUserInfo": return gradeUserInfo(u, r.intParam("gradeId"));
            case "/mobile/grade/getGradeCourseList": return gradeCourses(u, r.intParam("gradeId"), r.intParam("currentPage"));
            case "/mobile/course/toCoursePlay": return toCoursePlay(r);
            case "/mobile/course/getCoursePosition":
                return positionAnswer(position(u.userId, "c" + r.intParam("courseId")));
            case "/mobile/course/getCourseWarePosition":
                return positionAnswer(position(u.userId, "w" + r.intParam("coursewareId")));
            case "/mobile/course/getCourseInfo": return courseInfo(u, r.param("courseCode"));
            case "/mobile/course/addCourseLikeCount": return like(r.intParam("courseId"));
            case "/mobile/course/getCourseAndAuthorInfo": return courseAndAuthor(r.intParam("courseId"));
            case "/mobile/user/userCourseViewList": return page(recordRows(u), r.intParam("currentPage"), userMap(u, true));
            case "/mobile/user/deleteUserCourseViewById": return deleteRecord(u, r.intParam("id"));
            case "/mobile/user/sendVerifyCode": return sendCode(r.param("phone"));
            case "/mobile/user/updatePassword": return updatePassword(u, r.param("phone"), r.param("verifyCode"), r.param("password"));
            default: return null;
        }
    }

    private Map<String, Object> schoolList() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (School s : data.schools) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", s.id);
            m.put("name", s.name);
            m.put("redirect_url", s.redirect_url);
            m.put("client_secret", s.client_secret);
            list.add(m);
        }
        return ok(list);
    }

    /** A wrong user name or password answers HTTP 400 (the app shows 用户名或密码输入错误). */
    private Response login(Request r) {
        UserData u = userByName(r.param("username"));
        if (u == null || !u.password.equals(r.params.get("password"))) {
            Map<String, Object> error = new LinkedHashMap<>();
            error.put("code", "400");
            error.put("message", "用户名或密码输入错误");
            return json(400, error);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", "200");
        m.put("access_token", newToken(u));
        m.put("retUrl", school(u).redirect_url);
        return json(m);
    }

    private Map<String, Object> checkIpUser(InetAddress remote) {
        for (Campus c : data.campusNetworks) {
            if (inNetwork(remote, c.cidr)) {
                Map<String, Object> body = new LinkedHashMap<>();
                body.put("accessToken", newToken(userByName(c.username)));
                body.put("retUrl", c.domain);
                return ok(body);
            }
        }
        return fail(400, "不在校园网内");
    }

    static boolean inNetwork(InetAddress address, String cidr) {
        try {
            String[] parts = cidr.split("/");
            byte[] net = InetAddress.getByName(parts[0]).getAddress();
            byte[] addr = address.getAddress();
            if (net.length != addr.length) return false;
            int bits = parts.length > 1 ? Integer.parseInt(parts[1]) : net.length * 8;
            for (int i = 0; i < bits; i++) {
                int mask = 0x80 >> (i % 8);
                if ((net[i / 8] & mask) != (addr[i / 8] & mask)) return false;
            }
            return true;
        } catch (IOException | NumberFormatException e) {
            return false;
        }
    }

    private Map<String, Object> version(String current) {
        VersionData v = data.newestVersion;
        if (v.versionName.equals(current)) return ok(null);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("update_message", v.update_message);
        body.put("url", v.url);
        return ok(body);
    }

    private Map<String, Object> grades(UserData u, String state, int currentPage) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (GradeData g : data.grades) {
            if (!state.equals(g.members.get(u.userId))) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", g.id);
            m.put("name", g.name);
            m.put("cover_path", g.cover_path);
            m.put("gradeIsCourse", g.gradeIsCourse);
            if ("1".equals(g.gradeIsCourse)) {
                Course c = course(g.courses.get(0));
                m.put("course_id", String.valueOf(c.id));
                m.put("course_code", c.course_code);
            }
            rows.add(m);
        }
        return page(rows, currentPage, userMap(u, false));
    }

    private List<RecordData> records(UserData u) {
        List<RecordData> list = new ArrayList<>();
        for (RecordData rec : data.records) if (rec.userId.equals(u.userId)) list.add(rec);
        list.sort((a, b) -> a.time.equals(b.time) ? b.id - a.id : b.time.compareTo(a.time));
        return list;
    }

    List<Map<String, Object>> recordRows(UserData u) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (RecordData rec : records(u)) {
            Course c = course(rec.course_id);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", rec.id);
            m.put("name", c.name);
            m.put("progress", percent(u.userId, c) + "%");
            m.put("cover_path", c.cover_path);
            m.put("course_id", c.id);
            m.put("course_code", c.course_code);
            rows.add(m);
        }
        return rows;
    }

    private Map<String, Object> countAndLastTime(UserData u) {
        List<RecordData> list = records(u);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("lastStr", list.isEmpty() ? "暂无学习记录" : list.get(0).time);
        body.put("courseCount", list.size());
        return ok(body);
    }

    private Map<String, Object> categories() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Category cat : data.categories) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", cat.id);
            m.put("name", cat.name);
            m.put("code", cat.code);
            List<Map<String, Object>> children = new ArrayList<>();
            for (Category child : cat.children) {
                Map<String, Object> c = new LinkedHashMap<>();
                c.put("id", child.id);
                c.put("name", child.name);
                c.put("code", child.code);
                children.add(c);
            }
            m.put("childrenMap", children);
            list.add(m);
        }
        return ok(list);
    }

    /** A course belongs to a category code when it is its own category or that category's parent. */
    private boolean inCategory(Course c, String code) {
        if (code.isEmpty() || code.equals(c.category)) return true;
        for (Category cat : data.categories) {
            if (!cat.code.equals(code)) continue;
            for (Category child : cat.children) if (child.code.equals(c.category)) return true;
        }
        return false;
    }

    private Map<String, Object> courseList(UserData u, Request r) {
        String code = r.param("category_code");
        String name = r.param("searchCourseName").toLowerCase();
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Course c : data.courses) {
            if (!inCategory(c, code) || !c.name.toLowerCase().contains(name)) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", c.id);
            m.put("name", c.name);
            m.put("course_code", c.course_code);
            m.put("cover_path", c.cover_path);
            m.put("file_name", c.file_name);
            m.put("author_name", c.author_name);
            rows.add(m);
        }
        return page(rows, r.intParam("currentPage"), userMap(u, true));
    }

    private Map<String, Object> gradeUserInfo(UserData u, int gradeId) {
        GradeData g = grade(gradeId);
        if (g == null) return fail(400, "班级不存在");
        int over = 0;
        for (int id : g.courses) if (status(u.userId, course(id)) == 1) over++;
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("overCount", over);
        body.put("overPecent", g.courses.isEmpty() ? 0.0 : (double) over / g.courses.size());
        body.put("description", g.introduction);
        return ok(body);
    }

    private Map<String, Object> gradeCourses(UserData u, int gradeId, int currentPage) {
        GradeData g = grade(gradeId);
        if (g == null) return fail(400, "班级不存在");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int id : g.courses) {
            Course c = course(id);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("grade_id", g.id);
            m.put("course_id", c.id);
            m.put("course_name", c.name);
            m.put("course_code", c.course_code);
            m.put("course_cover_path", data.imgServer + c.cover_path);
            m.put("status_app", status(u.userId, c));
            rows.add(m);
        }
        return page(rows, currentPage, userMap(u, false));
    }

    private Map<String, Object> toCoursePlay(Request r) {
        Course c = course(r.intParam("courseId"));
        if (c == null) return fail(400, "课程不存在");
        String host = r.host == null ? data.schools.get(0).redirect_url : r.host;
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("url", "http://" + host + "/mobile/course/playPage?gradeId=" + r.intParam("gradeId") + "&courseId=" + c.id);
        return ok(body);
    }

    private Response playPage(int courseId) {
        Course c = course(courseId);
        if (c == null) return json(404, fail(404, "课程不存在"));
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(c.name).append("</title></head><body><h3>").append(c.name).append("</h3>");
        for (Ware w : c.courseWares) {
            html.append("<p>").append(w.name).append("</p><video controls src=\"").append(w.video_path).append("\"></video>");
        }
        html.append("</body></html>");
        return new Response(200, "text/html;charset=UTF-8", html.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, Object> positionAnswer(int seconds) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("position", seconds);
        return ok(body);
    }

    private Map<String, Object> courseInfo(UserData u, String courseCode) {
        Course c = courseByCode(courseCode);
        if (c == null) return fail(400, "课程不存在");
        Integer current = currentWare.get(u.userId + "/" + c.id);
        List<Map<String, Object>> wares = new ArrayList<>();
        for (Ware w : c.courseWares) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", w.id);
            m.put("name", w.name);
            m.put("video_path", w.video_path);
            m.put("isCurrentPlay", current != null && current == w.id ? 1 : 0);
            wares.add(m);
        }
        Map<String, Object> courseMap = new LinkedHashMap<>();
        courseMap.put("description", c.description);
        courseMap.put("play_num", c.play_num);
        courseMap.put("like_count", c.like_count);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("courseWares", wares);
        body.put("courseMap", courseMap);
        return ok(body);
    }

    private Map<String, Object> like(int courseId) {
        Course c = course(courseId);
        if (c == null) return fail(400, "课程不存在");
        c.like_count++;
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("like_count", c.like_count);
        return ok(body);
    }

    private Map<String, Object> courseAndAuthor(int courseId) {
        Course c = course(courseId);
        if (c == null) return fail(400, "课程不存在");
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("id", c.id);
        body.put("name", c.name);
        body.put("course_code", c.course_code);
        body.put("description", c.description);
        body.put("author_name", c.author_name);
        body.put("author_intro", c.author_intro);
        return ok(body);
    }

    private Map<String, Object> deleteRecord(UserData u, int id) {
        for (RecordData rec : data.records) {
            if (rec.id == id && rec.userId.equals(u.userId)) {
                data.records.remove(rec);
                return ok(null);
            }
        }
        return fail(400, "记录不存在");
    }

    private Map<String, Object> sendCode(String phone) {
        if (phone.isEmpty()) return fail(400, "手机号不能为空");
        verifyCodes.put(phone, String.format("%06d", random.nextInt(1000000)));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", 200);
        m.put("message", "验证码已发送");
        return m;
    }

    /** The code last sent to the phone must come with the new password. */
    private Map<String, Object> updatePassword(UserData u, String phone, String code, String password) {
        if (password.isEmpty()) return fail(400, "密码不能为空");
        if (code.isEmpty() || !code.equals(verifyCodes.get(phone))) return fail(400, "验证码错误");
        u.password = password;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", 200);
        m.put("message", "密码修改成功");
        return m;
    }

    /** Stores the reported position and the record of (user, course); the user by userId or token. */
    private Map<String, Object> report(Request r) {
        UserData u = userById(r.param("userId"));
        if (u == null) u = tokenUser(r);
        if (u == null) return fail(300, "用户已失效，请重新登录");
        Course c = course(r.intParam("courseId"));
        if (c == null) return fail(400, "课程不存在");
        int wareId = r.intParam("coursewareId");
        if (wareId == 0) wareId = r.intParam("courseWareId");
        store(u.userId, c.id, wareId, r.intParam("position"));
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        RecordData record = null;
        int maxId = 0;
        for (RecordData rec : data.records) {
            maxId = Math.max(maxId, rec.id);
            if (rec.userId.equals(u.userId) && rec.course_id == c.id) record = rec;
        }
        if (record == null) {
            record = new RecordData();
            record.id = maxId + 1;
            record.userId = u.userId;
            record.course_id = c.id;
            data.records.add(record);
        }
        record.time = now;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", 200);
        m.put("success", true);
        m.put("message", "上报成功");
        return m;
    }

    // ---- files: covers and photos as small plain images, videos, the app download ----
    private static Response file(String path) {
        String p = path.toLowerCase();
        try {
            if (p.endsWith(".png") || p.endsWith(".jpg") || p.endsWith(".jpeg") || p.endsWith(".gif")) {
                BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
                int colour = 0x406080 + (path.hashCode() & 0x3f3f3f);
                for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) image.setRGB(x, y, colour);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(image, "png", out);
                return new Response(200, "image/png", out.toByteArray());
            }
            if (p.endsWith(".mp4") || p.endsWith(".flv") || p.endsWith(".m3u8")) {
                byte[] bytes = ("\0\0\0\030ftypmp42 video " + path).getBytes(StandardCharsets.UTF_8);
                return new Response(200, "video/mp4", bytes);
            }
            if (p.endsWith(".apk") || p.startsWith("/download/")) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try (ZipOutputStream zip = new ZipOutputStream(out)) {
                    zip.putNextEntry(new ZipEntry("README.txt"));
                    zip.write("Not a signed APK: the replacement server's stand-in download.".getBytes(StandardCharsets.UTF_8));
                    zip.closeEntry();
                }
                return new Response(200, "application/vnd.android.package-archive", out.toByteArray());
            }
        } catch (IOException e) {
            return json(500, fail(500, e.toString()));
        }
        return json(404, fail(404, "没有这个资源"));
    }
}
