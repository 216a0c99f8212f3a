// Stand-in for the app's backend, which can't be had: an in-memory seat-booking server on 127.0.0.1, seeded from seat-server.json.
package seatserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SeatServer {
    private static final DateTimeFormatter DT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"),
            HM = DateTimeFormatter.ofPattern("HH:mm"), T = DateTimeFormatter.ofPattern("HH:mm:ss");
    private static final String TAKEN = "该座位在该时间段已被预约", SHUT = "该座位暂未开放";

    private final HttpServer http;
    private final JsonObject data;
    private final byte[] apk;
    private final Map<Integer, JsonObject> campuses = new LinkedHashMap<>(), configs = new LinkedHashMap<>(),
            buildings = new LinkedHashMap<>(), rooms = new LinkedHashMap<>(), yxsRooms = new LinkedHashMap<>();
    private final Map<Integer, Seat> seats = new LinkedHashMap<>();
    private final Map<Integer, List<Seat>> grids = new HashMap<>();
    private final List<User> users = new ArrayList<>();
    private final List<Res> reservations = new ArrayList<>();
    private final List<Auth> auths = new ArrayList<>();
    private final List<Swap> swaps = new ArrayList<>();
    private final List<RoomRes> roomRes = new ArrayList<>();
    private final Random random = new Random();
    private int nextId = 1, nextRoomResId = 1;
    private LocalDateTime now;

    /** Starts a server seeded from /seat-server.json on the class path; port 0 picks a free port. */
    public static SeatServer start(int port) throws IOException {
        return new SeatServer(port, null, "seat-server.json");
    }

    public static void main(String[] args) throws IOException {
        Path file = args.length > 1 ? Paths.get(args[1]).toAbsolutePath() : null;
        SeatServer s = file == null ? start(args.length > 0 ? Integer.parseInt(args[0]) : 0)
                : new SeatServer(Integer.parseInt(args[0]), file.getParent(), file.getFileName().toString());
        System.out.println("SeatServer listening on http://127.0.0.1:" + s.port() + "/");
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private SeatServer(int port, Path dir, String name) throws IOException {
        data = JsonParser.parseString(new String(read(dir, name), StandardCharsets.UTF_8)).getAsJsonObject();
        apk = read(dir, gs(data, "apk"));
        index(campuses, "campuses", "campusId");
        index(configs, "configs", "campusId");
        index(buildings, "buildings", "buildingId");
        index(rooms, "classrooms", "classroomId");
        index(yxsRooms, "researchRooms", "id");
        for (JsonObject r : rooms.values()) {
            JsonObject b = building(r);
            JsonArray layout = r.getAsJsonArray("layout");
            int rows = layout.size(), cols = layout.get(0).getAsString().length(), k = 0;
            r.addProperty("campusId", gi(b, "campusId"));
            r.addProperty("seatRows", rows);
            r.addProperty("seatColumns", cols);
            for (String key : new String[]{"dayBeginTime", "dayEndTime"}) if (!r.has(key)) r.add(key, b.get(key));
            List<Seat> grid = new ArrayList<>();
            for (int i = 0; i < rows; i++)
                for (int j = 0; j < cols; j++) {
                    char c = layout.get(i).getAsString().charAt(j);
                    Seat s = c == '_' ? new Seat(-2, "", i + 1, j + 1, false, r)
                            : new Seat(gi(r, "classroomId") * 100 + ++k, String.format("%02d", k), i + 1, j + 1, c == 'X', r);
                    grid.add(s);
                    if (s.id > 0) seats.put(s.id, s);
                }
            grids.put(gi(r, "classroomId"), grid);
        }
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            users.add(new User(gi(u, "userInfoId"), gs(u, "userNum"), gs(u, "userName"), gs(u, "userPwd"), gi(u, "userSex"), gi(u, "campusId")));
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    private void index(Map<Integer, JsonObject> map, String key, String id) {
        for (JsonElement e : data.getAsJsonArray(key)) map.put(gi(e.getAsJsonObject(), id), e.getAsJsonObject());
    }

    private static byte[] read(Path dir, String name) throws IOException {
        if (dir != null) return Files.readAllBytes(dir.resolve(name));
        try (InputStream in = SeatServer.class.getResourceAsStream("/" + name)) {
            if (in == null) throw new FileNotFoundException(name);
            return readAll(in);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange x) throws IOException {
        int code = 200;
        String type = "text/plain; charset=UTF-8";
        byte[] out;
        try {
            Req q = new Req();
            q.host = x.getRequestHeaders().getFirst("Host");
            form(x.getRequestURI().getRawQuery(), q.p);
            byte[] body = readAll(x.getRequestBody());
            String ct = x.getRequestHeaders().getFirst("Content-Type");
            if (ct != null && ct.startsWith("multipart/")) multipart(body, ct, q);
            else if (ct != null && ct.startsWith("application/x-www-form-urlencoded")) form(new String(body, StandardCharsets.UTF_8), q.p);
            Object r;
            synchronized (this) {
                now = LocalDateTime.now().withNano(0);
                sweep();
                r = route(x.getRequestURI().getPath().replaceAll("^/+|/+$", ""), q);
            }
            if (r == null) {
                code = 404;
                out = "not found".getBytes(StandardCharsets.UTF_8);
            } else if (r instanceof byte[]) {
                type = "application/vnd.android.package-archive";
                out = (byte[]) r;
            } else {
                if (r instanceof JsonObject) type = "application/json; charset=UTF-8";
                out = r.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            code = 500;
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        try (OutputStream o = x.getResponseBody()) {
            o.write(out);
        }
    }

    private static void form(String s, Map<String, String> p) throws IOException {
        if (s == null) return;
        for (String kv : s.split("&")) {
            int e = kv.indexOf('=');
            if (kv.isEmpty() || e == 0) continue;
            p.put(URLDecoder.decode(e < 0 ? kv : kv.substring(0, e), "UTF-8"), e < 0 ? "" : URLDecoder.decode(kv.substring(e + 1), "UTF-8"));
        }
    }

    /** Reads a multipart body: text parts join the parameters, the bytes of a file part (the part's own Content-Type is ignored) go to q.file. */
    private static void multipart(byte[] body, String ct, Req q) {
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct);
        if (!b.find()) return;
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + b.group(1)))) {
            int h = part.indexOf("\r\n\r\n");
            Matcher n = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(h < 0 ? "" : part.substring(0, h));
            if (!n.find()) continue;
            String v = part.substring(h + 4);
            if (v.endsWith("\r\n")) v = v.substring(0, v.length() - 2);
            byte[] bytes = v.getBytes(StandardCharsets.ISO_8859_1);
            if (part.substring(0, h).contains("filename=")) q.file = bytes;
            else q.p.put(n.group(1), new String(bytes, StandardCharsets.UTF_8));
        }
    }

    private Object route(String path, Req q) {
        switch (path) {
            case "userInfo/login": return login(q);
            case "school/selectSchool": return ok("查询成功", "lists", data.get("schools"));
            case "campusInfo/selectCampus": return selectCampus(q);
            case "userInfo/addUserInfo": return register(q);
            case "userInfo/updateHeadPortrait": return updateHeadPortrait(q);
            case "userInfo/current/password": return changePassword(q);
            case "getTime/getSystemTime": return DT.format(now);
            case "version/android": return o("success", true, "version", data.get("version"),
                    "url", "http://" + (q.host != null ? q.host : "127.0.0.1:" + port()) + "/download/" + gs(data, "apk"));
            case "configuration/selectConfig": {
                JsonObject c = configs.get(q.i("campusId"));
                return c == null ? fail("校区配置不存在") : ok("查询成功", "object", c);
            }
            case "selectInfo/selectCampusAndBuildingInfomation": return buildingList(q);
            case "classroom/selectClassroomByBuilding": return classroomList(q);
            case "selectInfo/selectEachClassroom_TotalSeatsAndRemainSeats": return seatCounts(q);
            case "selectInfo/selectEachClassroom_SeatsInfo": return seatMap(q);
            case "reservation/addSeatByrandom": return randomSeat(q);
            case "reservation/addReservationBychoose": return book(q);
            case "seat/getRecommendReservationTime": return recommend(q);
            case "reservation/selectReservation": return records(q);
            case "reservation/selectReservationByUser": return myBookings(q);
            case "reservation/cancelReservation": return cancel(q);
            case "reservation/extendSeatTime": return extend(q);
            case "scan/leave": return leave(q);
            case "scan/scanQrCode": return scanQrCode(q);
            case "scan/seatInfo": return seatInfo(q);
            case "reservation/changeSeatBychoose": return changeSeat(q);
            case "reservation/exchangeSeat": return exchangeSeat(q);
            case "reservation/agreeExchange": return agreeExchange(q);
            case "authorization/obtainAuthorization": return obtainAuthorization(q);
            case "authorization/cancelAuthorizationByUser": return cancelAuthorization(q);
            case "selectInfo/selectBuildingContainResearchRoom": return researchBuildings(q);
            case "researchRoom/selectResearchRoom": return researchRooms(q);
            case "researchRoomReservation/addReservation": return bookResearch(q);
            case "researchRoomReservation/selectRoomReservation": return researchRecords(q);
            case "researchRoomReservation/cancleReservation": return cancelResearch(q);
            case "researchRoomReservation/signIn": return signInResearch(q);
            case "researchRoomReservation/signOut": return signOutResearch(q);
            default: return path.equals("download/" + gs(data, "apk")) ? apk : null;
        }
    }

    // ---------------------------------------------------------------- time-driven rules

    /** Applies what the clock decides: late arrivals, leaves not returned from, authorizations falling due, bookings ending. */
    private void sweep() {
        for (Res r : reservations) {
            if (r.cancelled || r.closed) continue;
            if (r.notArrive == 1 && r.state == 1 && now.isAfter(r.begin.plusMinutes(gi(config(r.seat), "arriveTimeOut"))))
                violate(r, 2);
            else if (r.notArrive == 2 && r.leaveFlag > 0 && now.isAfter(returnBy(r))) violate(r, r.leaveFlag + 2);
            if (!r.end.isAfter(now)) r.closed = true;
        }
        List<Res> granted = new ArrayList<>();
        for (Auth a : auths) {
            if (!a.active) continue;
            Res h = a.holder;
            boolean away = h.holds() && (h.notArrive == 1 || h.leaveFlag > 0);
            if (away && now.isBefore(a.until)) continue;
            a.active = false;
            if (away) violate(h, h.notArrive == 1 ? 2 : h.leaveFlag + 2);
            if (h.state != 1 && h.end.isAfter(now)) granted.add(new Res(nextId++, a.user, h.seat, now, h.end, 2, now));
        }
        reservations.addAll(granted);
        for (RoomRes r : roomRes) {
            if (!r.live()) continue;
            if (r.notArrive == 1 && now.isAfter(r.date.atTime(r.begin).plusMinutes(gi(configs.get(gi(building(r.room), "campusId")), "arriveTimeOut")))) {
                r.state = "2";
                r.closed = true;
                user(r.user).violations.add(now);
            } else if (!r.date.atTime(r.end).isAfter(now)) r.closed = true;
        }
    }

    /** Marks a violation; a late booking stays listed (without its seat), a leave not returned from ends. */
    private void violate(Res r, int state) {
        r.state = state;
        user(r.user).violations.add(now);
        if (r.notArrive == 2) r.closed = true;
    }

    private LocalDateTime returnBy(Res r) {
        JsonObject c = config(r.seat);
        return r.leaveFlag == 1 ? r.leaveAt.plusMinutes(gi(c, "leaveLength"))
                : r.leaveAt.toLocalDate().atTime(LocalTime.parse(gs(c, r.leaveFlag == 2 ? "lunchEndTime" : "dinnerEndTime")));
    }

    private String banned(User u, JsonObject c) {
        String[] v = gs(c, "violationTimes").split("/", 2);
        boolean month = "MONTH".equals(v[1]);
        LocalDateTime from = (month ? now.toLocalDate().withDayOfMonth(1) : now.toLocalDate().with(DayOfWeek.MONDAY)).atStartOfDay();
        long n = 0;
        for (LocalDateTime t : u.violations) if (!t.isBefore(from)) n++;
        return n >= Integer.parseInt(v[0]) ? (month ? "本月" : "本周") + "违规已达" + n + "次，暂时无法预约" : null;
    }

    // ---------------------------------------------------------------- users

    private Object login(Req q) {
        String acc = q.s("userName", "userNum", "account"), pwd = q.s("userPwd", "password"), school = q.s("schoolNum");
        for (User u : users)
            if ((u.num.equals(acc) || u.name.equals(acc))
                    && (school.isEmpty() || "-1".equals(school) || school.equals(gs(campuses.get(u.campusId), "schoolNum")))) {
                if (!u.pwd.equals(pwd)) return fail("密码错误");
                u.token = UUID.randomUUID().toString().replace("-", "");
                return ok("登录成功", "object", o("userInfoId", u.id, "campusId", u.campusId, "userName", u.name,
                        "headPortrait", Base64.getEncoder().encodeToString(u.avatar), "token", u.token));
            }
        return fail("账号不存在");
    }

    private Object selectCampus(Req q) {
        JsonArray a = new JsonArray();
        for (JsonObject c : campuses.values()) if (gs(c, "schoolNum").equals(q.s("schoolNum"))) a.add(c);
        return a.size() == 0 ? fail("该学校没有校区") : ok("查询成功", "lists", a);
    }

    private Object register(Req q) {
        String num = q.s("userNum"), name = q.s("userName"), pwd = q.s("userPwd");
        int sex = q.i("userSex"), campusId = q.i("campusId"), id = 0;
        if (!campuses.containsKey(campusId)) return fail("请选择校区");
        if (num.isEmpty() || name.isEmpty() || pwd.isEmpty()) return fail("学号、用户名和密码不能为空");
        if (sex != 1 && sex != 2) return fail("请选择性别");
        for (User u : users) {
            if (u.num.equals(num) || u.name.equals(name) || u.num.equals(name) || u.name.equals(num)) return fail("该学号或用户名已被注册");
            id = Math.max(id, u.id);
        }
        User u = new User(id + 1, num, name, pwd, sex, campusId);
        if (q.file != null) u.avatar = q.file;
        users.add(u);
        return ok("注册成功");
    }

    private Object updateHeadPortrait(Req q) {
        User u = user(q.i("userInfoId"));
        if (u == null) return fail("用户不存在");
        if (q.file == null || q.file.length == 0) return fail("没有收到头像图片");
        u.avatar = q.file;
        return ok("头像修改成功");
    }

    private Object changePassword(Req q) {
        User u = user(q.i("userInfoId"));
        if (u == null) return fail("用户不存在");
        if (!u.pwd.equals(q.s("oldPassword"))) return fail("原密码错误");
        if (q.s("newPassword").isEmpty()) return fail("新密码不能为空");
        u.pwd = q.s("newPassword");
        return ok("修改密码成功");
    }

    // ---------------------------------------------------------------- libraries, rooms, seats

    private Object buildingList(Req q) {
        User u = user(q.i("userInfoId"));
        if (u == null) return fail("用户不存在");
        JsonArray a = new JsonArray();
        for (JsonObject b : buildings.values()) {
            JsonObject c = campuses.get(gi(b, "campusId"));
            if (gs(c, "schoolNum").equals(gs(campuses.get(u.campusId), "schoolNum")))
                a.add(o("buildingId", b.get("buildingId"), "buildingLock", b.get("buildingLock"), "buildingName", b.get("buildingName"),
                        "campusId", c.get("campusId"), "campusName", c.get("campusName"), "floorCount", b.get("floorCount"),
                        "sdayBeginTime", b.get("dayBeginTime"), "sdayEndTime", b.get("dayEndTime")));
        }
        return ok("查询成功", "list", a);
    }

    private Object classroomList(Req q) {
        if (!buildings.containsKey(q.i("buildingId"))) return fail("图书馆不存在");
        JsonArray a = new JsonArray();
        for (JsonObject r : rooms.values())
            if (gi(r, "buildingId") == q.i("buildingId")) {
                JsonObject c = r.deepCopy();
                c.remove("layout");
                a.add(c);
            }
        return ok("查询成功", "lists", a);
    }

    private Object seatCounts(Req q) {
        JsonObject b = buildings.get(q.i("buildingId"));
        LocalDateTime[] w = window(q);
        if (b == null) return fail("图书馆不存在");
        if (gi(b, "buildingLock") == 2) return fail("该图书馆不开放");
        if (w == null) return fail("时间格式错误");
        JsonArray a = new JsonArray();
        for (JsonObject r : rooms.values()) {
            if (gi(r, "buildingId") != gi(b, "buildingId") || gi(r, "classroomLock") == 2 || q.i("floor") > 0 && gi(r, "floor") != q.i("floor"))
                continue;
            int total = 0, rest = 0;
            for (Seat s : grids.get(gi(r, "classroomId")))
                if (s.id > 0) {
                    total++;
                    if (gi(cell(s, w[0], w[1]), "state") == 1) rest++;
                }
            a.add(o("classroomId", r.get("classroomId"), "classroomNum", r.get("classroomNum"), "floor", r.get("floor"), "rest", rest, "total", total));
        }
        return ok("查询成功", "list", a);
    }

    private Object seatMap(Req q) {
        List<Seat> grid = grids.get(q.i("classroomId"));
        LocalDateTime[] w = window(q);
        if (grid == null) return fail("自习室不存在");
        if (w == null) return fail("时间格式错误");
        JsonArray a = new JsonArray();
        for (Seat s : grid) a.add(cell(s, w[0], w[1]));
        return ok("查询成功", "list", a);
    }

    /** One grid cell for a time window: state 0 no seat, 1 free, 2 not released, 3 taken (leaveFlag 0 = on it). */
    private JsonObject cell(Seat s, LocalDateTime b, LocalDateTime e) {
        int state = s.id < 0 ? 0 : shut(s) ? 2 : 1, leave = 0, sex = 0;
        Auth a = state == 1 ? authOn(s) : null;
        Res r = state == 1 ? holder(s, b, e, null) : null;
        if (a != null && b.isBefore(a.until) && e.isAfter(now)) {
            state = 3;
            sex = user(a.user).sex;
        } else if (r != null) {
            state = 3;
            leave = r.notArrive == 2 ? r.leaveFlag : 1;
            sex = user(r.user).sex;
        }
        return o("seatId", s.id, "seatNum", s.num, "rowNum", s.row, "columnNum", s.col, "seatRows", s.room.get("seatRows"),
                "seatColumns", s.room.get("seatColumns"), "classroomId", s.room.get("classroomId"), "classroomNum", s.room.get("classroomNum"),
                "state", state, "leaveFlag", leave, "userSex", sex);
    }

    private Object randomSeat(Req q) {
        User u = user(q.i("userInfoId"));
        LocalDateTime[] w = window(q);
        if (u == null) return fail("用户不存在");
        if (w == null) return fail("结束时间应大于开始时间");
        List<Seat> free = new ArrayList<>();
        String err = null;
        for (Seat s : seats.values()) {
            JsonObject r = s.room;
            if (gi(r, "buildingId") != q.i("buildingId") || q.i("floor") > 0 && gi(r, "floor") != q.i("floor")
                    || q.i("classroomId") > 0 && gi(r, "classroomId") != q.i("classroomId")) continue;
            String m = check(u, s, w[0], w[1], null);
            if (m == null) free.add(s);
            else if (!m.equals(TAKEN) && !m.equals(SHUT)) err = m;
        }
        if (free.isEmpty()) return fail(err != null ? err : "没有合适座位");
        return ok("随机成功", "object", pos(free.get(random.nextInt(free.size())), new JsonObject()));
    }

    private Object book(Req q) {
        User u = user(q.i("userInfoId"));
        LocalDateTime b = dt(q.s("reservationBeginTime")), e = dt(q.s("reservationEndTime"));
        int na = q.i("notArrive") == 2 ? 2 : 1;
        String m = check(u, seats.get(q.i("seatId")), b, e, null);
        if (m != null) return fail(m);
        if (na == 2 && b.isAfter(now.plusMinutes(5))) return fail("预约并签到只能从当前时间开始");
        reservations.add(new Res(nextId++, u.id, seats.get(q.i("seatId")), b, e, na, now));
        return ok(na == 2 ? "预约并签到成功" : "预约成功");
    }

    /** Why u may not hold seat s over [b, e) (self = the booking being changed), or null. */
    private String check(User u, Seat s, LocalDateTime b, LocalDateTime e, Res self) {
        if (u == null) return "用户不存在";
        if (s == null) return "座位不存在";
        if (b == null || e == null) return "时间格式错误";
        if (!b.isBefore(e)) return "结束时间应大于开始时间";
        if (shut(s)) return SHUT;
        if (self == null && b.isBefore(now.minusMinutes(5))) return "开始时间已过";
        JsonObject c = config(s), bd = building(s.room);
        if (!open(bd, b, e)) return "预约时间需在开放时间" + gs(bd, "dayBeginTime") + "-" + gs(bd, "dayEndTime") + "内";
        LocalDate d = b.toLocalDate(), today = now.toLocalDate();
        if (d.isAfter(today.plusDays(gi(c, "reservationTime")))) return "只能预约" + (gi(c, "reservationTime") + 1) + "天内的座位";
        if (d.isAfter(today) && now.toLocalTime().isBefore(LocalTime.parse(gs(c, "startGrab"))))
            return gs(c, "startGrab") + "之后才能预约次日座位";
        String ban = banned(u, c);
        if (ban != null) return ban;
        for (Res r : reservations)
            if (r != self && r.holds() && r.begin.isBefore(e) && b.isBefore(r.end)) {
                if (r.user == u.id) return "您在该时间段已有预约";
                if (r.seat == s) return TAKEN;
            }
        Auth a = authOn(s);
        return a != null && a.holder != self && b.isBefore(a.until) && e.isAfter(now) ? TAKEN : null;
    }

    private static boolean open(JsonObject bd, LocalDateTime b, LocalDateTime e) {
        LocalTime o = LocalTime.parse(gs(bd, "dayBeginTime")), c = LocalTime.parse(gs(bd, "dayEndTime"));
        for (int k = -1; k <= 0; k++) {
            LocalDate d = b.toLocalDate().plusDays(k);
            LocalDateTime to = c.isAfter(o) ? d.atTime(c) : d.plusDays(1).atTime(c);
            if (!b.isBefore(d.atTime(o)) && !e.isAfter(to)) return true;
        }
        return false;
    }

    private Object recommend(Req q) {
        Seat s = seats.get(q.i("seatId"));
        if (s == null) return fail("座位不存在");
        if (shut(s)) return fail(SHUT);
        LocalDateTime b = dt(q.s("reservationBeginTime"));
        if (b == null || b.isBefore(now)) b = now;
        JsonObject bd = building(s.room);
        LocalDate d = b.toLocalDate();
        LocalTime o = LocalTime.parse(gs(bd, "dayBeginTime")), c = LocalTime.parse(gs(bd, "dayEndTime"));
        LocalDateTime t = max(b, d.atTime(o)), cap = c.isAfter(o) ? d.atTime(c) : d.atTime(23, 59);
        TreeMap<String, Res> busy = new TreeMap<>();
        for (Res r : reservations)
            if (r.seat == s && r.holds() && r.begin.isBefore(cap) && t.isBefore(r.end)) busy.put(DT.format(r.begin) + r.id, r);
        JsonArray a = new JsonArray();
        for (Res r : busy.values()) {
            gap(a, t, r.begin);
            t = max(t, r.end);
        }
        gap(a, t, cap);
        return a.size() == 0 ? fail("该座位当天已没有可预约的时间") : ok("查询成功", "recommendList", a);
    }

    private static void gap(JsonArray a, LocalDateTime from, LocalDateTime to) {
        if (Duration.between(from, to).toMinutes() >= 15)
            a.add(from.toLocalDate() + " " + HM.format(from) + " - " + HM.format(to));
    }

    // ---------------------------------------------------------------- bookings

    private Object records(Req q) {
        List<Res> l = new ArrayList<>();
        if (q.has("seatId")) {
            Seat s = seats.get(q.i("seatId"));
            if (s == null) return fail("座位不存在");
            for (Res r : reservations)
                if (r.seat == s && r.holds() && r.end.isAfter(now) && (q.i("notArrive") == 0 || r.notArrive == q.i("notArrive"))) l.add(r);
            l.sort((x, y) -> x.begin.compareTo(y.begin));
        } else {
            User u = user(q.i("userInfoId"));
            if (u == null) return fail("用户不存在");
            int st = q.i("state");
            for (Res r : reservations)
                if (r.user == u.id && !(r.cancelled && r.state == 1) && (st == 0 || (st == 1) == (r.state == 1))) l.add(r);
            l.sort((x, y) -> y.begin.compareTo(x.begin));
            if (l.isEmpty()) return fail("暂无记录");
        }
        JsonArray a = new JsonArray();
        int size = q.i("pageSize") > 0 ? q.i("pageSize") : Math.max(l.size(), 1), from = (Math.max(q.i("nowPage"), 1) - 1) * size;
        for (Res r : l.subList(Math.min(from, l.size()), Math.min(from + size, l.size())))
            a.add(pos(r.seat, o("reservationId", r.id, "sreservationBeginTime", DT.format(r.begin), "sreservationEndTime", DT.format(r.end),
                    "state", r.state, "time", DT.format(r.created), "date", r.begin.toLocalDate().toString(),
                    "reservationBeginTime", DT.format(r.begin), "reservationLength", Duration.between(r.begin, r.end).toMinutes() / 6 / 10.0)));
        return ok("true", "sumReservation", l.size(), "list", a);
    }

    private Object myBookings(Req q) {
        User u = user(q.i("userInfoId"));
        if (u == null) return fail("用户不存在");
        TreeMap<String, JsonObject> items = new TreeMap<>();
        for (Res r : reservations)
            if (r.user == u.id && !r.cancelled && !r.closed && r.end.isAfter(now)) {
                JsonObject c = config(r.seat);
                LocalDateTime until = r.notArrive == 2 ? (r.leaveFlag > 0 ? returnBy(r) : r.end)
                        : r.state != 1 ? r.end : now.isBefore(r.begin) ? r.begin : r.begin.plusMinutes(gi(c, "arriveTimeOut"));
                items.put(DT.format(r.begin) + r.id, pos(r.seat, item(r.id, r.begin, r.end, until, r.notArrive, r.leaveFlag, r.state)));
            }
        for (Auth a : auths)
            if (a.active && a.user == u.id) items.put(DT.format(a.start) + a.id, pos(a.holder.seat, item(a.id, a.start, a.until, a.until, 0, -1, 1)));
        JsonObject out = ok("查询成功");
        if (!items.isEmpty()) {
            JsonArray a = new JsonArray();
            for (JsonObject o : items.values()) a.add(o);
            out.add("list", a);
        }
        TreeMap<String, RoomRes> mine = new TreeMap<>();
        for (RoomRes r : roomRes) if (r.user == u.id && r.live()) mine.put(r.date + " " + r.begin + r.id, r);
        if (!mine.isEmpty()) {
            RoomRes first = mine.firstEntry().getValue();
            JsonArray a = new JsonArray();
            for (RoomRes r : mine.values())
                if (r.room == first.room) a.add(o("id", r.id, "time", r.span(), "identifyCode", r.code, "notArrive", r.notArrive, "arrivalPeopleNumber", r.arrived.size()));
            out.add("roomReservation", o("totalPeople", first.people, "info", rinfo(first.room), "roomReservationList", a));
        }
        return items.isEmpty() && mine.isEmpty() ? fail("暂无预约") : out;
    }

    private JsonObject item(int id, LocalDateTime b, LocalDateTime e, LocalDateTime until, int notArrive, int leaveFlag, int state) {
        return o("reservationId", id, "sreservationBeginTime", DT.format(b), "sreservationEndTime", DT.format(e),
                "canUseMinute", Math.max(0, Duration.between(now, until).getSeconds()), "notArrive", notArrive, "leaveFlag", leaveFlag, "state", state);
    }

    private Object cancel(Req q) {
        Res r = res(q.i("reservationId"));
        if (r == null || r.cancelled || r.closed) return fail("预约不存在或已结束");
        if (r.notArrive == 2) return fail("已签到的预约请使用离开");
        r.cancelled = true;
        endAuths(r, true);
        return ok("取消预约成功");
    }

    private Object extend(Req q) {
        User u = user(q.i("userInfoId"));
        Res r = res(q.i("reservationId"));
        LocalDateTime e = dt(q.s("reservationEndTime"));
        if (u == null || r == null || r.user != u.id || !r.holds()) return fail("预约不存在或已结束");
        if (e == null || !e.isAfter(r.end)) return fail("续约时间应晚于原结束时间");
        String m = check(u, r.seat, r.begin, e, r);
        if (m != null) return fail(m);
        r.end = e;
        return ok("续约成功");
    }

    private Object leave(Req q) {
        Res r = res(q.i("reservationId"));
        int f = q.i("flag");
        if (r == null || !r.holds()) return fail("预约不存在或已结束");
        if (r.notArrive != 2) return fail("您还未签到");
        JsonObject c = config(r.seat);
        if (q.has("configId") && q.i("configId") != gi(c, "configId")) return fail("配置信息已变化，请刷新后重试");
        if (f == 4) {
            r.closed = true;
            if (now.isBefore(r.end)) r.end = now;
            endAuths(r, true);
            return ok("离开成功，座位已释放");
        }
        if (f < 1 || f > 3) return fail("离开类型错误");
        if (r.leaveFlag > 0) return fail("您已处于离开状态");
        if (f == 1) {
            if (!"1".equals(gs(c, "temporaryLeaveLock"))) return fail("当前不允许临时离开");
            if (r.leaves >= gi(c, "leaveTimes")) return fail("临时离开次数已用完");
            r.leaves++;
        } else {
            String p = f == 2 ? "lunch" : "dinner";
            if (now.toLocalTime().isBefore(LocalTime.parse(gs(c, p + "StartTime"))) || !now.toLocalTime().isBefore(LocalTime.parse(gs(c, p + "EndTime"))))
                return fail("当前不在" + (f == 2 ? "午饭" : "晚饭") + "时间内");
        }
        r.leaveFlag = f;
        r.leaveAt = now;
        return ok("离开成功，请在" + HM.format(returnBy(r)) + "前回来签到");
    }

    // ---------------------------------------------------------------- scanning, changing and sharing seats

    private Object scanQrCode(Req q) {
        User u = user(q.i("userInfoId"));
        Seat s = seats.get(q.i("seatId"));
        if (u == null || s == null) return fail("座位不存在");
        Res mine = null;
        for (Res r : reservations)
            if (r.user == u.id && r.seat == s && !r.cancelled && r.end.isAfter(now) && (mine == null || r.begin.isBefore(mine.begin))) mine = r;
        if (mine != null && (mine.closed || mine.state != 1)) return ok("3");
        if (mine != null && !now.isBefore(mine.begin.minusMinutes(30))) {
            String back = mine.notArrive == 2 && mine.leaveFlag > 0 ? "2" : "1";
            mine.notArrive = 2;
            mine.leaveFlag = 0;
            endAuths(mine, false);
            return ok(back);
        }
        if (shut(s)) return fail(SHUT);
        JsonObject c = config(s), o = pos(s, o("dayEndTime", s.room.get("dayEndTime"), "reservationId", 0));
        Res h = holder(s, now, now.plusSeconds(1), null);
        if (h != null) {
            if (authOn(s) != null) return fail("该座位已被临时占用");
            if (h.notArrive == 2 && h.leaveFlag == 0) return fail("该座位有人正在使用");
            put(o, "reservationId", h.id);
            put(o, "flag", h.notArrive == 1 ? 0 : h.leaveFlag);
            for (String k : new String[]{"awayTimeIn", "leaveLength", "lunchEndTime", "dinnerEndTime"}) o.add(k, c.get(k));
            put(o, "temporaryLeaveTime", h.leaveAt == null ? "" : T.format(h.leaveAt));
        }
        return ok("0", "object", o);
    }

    private Object seatInfo(Req q) {
        Seat s = seats.get(q.i("seatId"));
        Res mine = res(q.i("reservationId"));
        if (s == null) return fail("座位不存在");
        LocalDateTime b = now, e = now.plusSeconds(1);
        if (mine != null && mine.holds()) {
            if (mine.seat == s) return fail("这是您当前的座位");
            b = max(mine.begin, now);
            e = mine.end;
        }
        if (shut(s)) return fail(SHUT);
        Res h = holder(s, b, e, mine);
        return h == null ? ok("false") : ok("true", "object", o("reservationBeginTime", DT.format(h.begin), "reservationEndTime", DT.format(h.end),
                "userName", user(h.user).name, "seatNum", s.num, "reservationId", h.id));
    }

    private Object changeSeat(Req q) {
        User u = user(q.i("userInfoId"));
        Res r = res(q.i("reservationId"));
        Seat s = seats.get(q.i("seatId"));
        if (u == null || r == null || r.user != u.id || !r.holds()) return fail("没有可更换的预约");
        if (s == r.seat) return fail("这是您当前的座位");
        String m = check(u, s, max(r.begin, now), r.end, r);
        if (m != null) return fail(m);
        endAuths(r, true);
        r.seat = s;
        return ok("更换座位成功");
    }

    private Object exchangeSeat(Req q) {
        Res mine = res(q.i("reservationId")), other = res(q.i("receiveReservationId"));
        if (mine == null || mine.user != q.i("userInfoId") || !mine.holds()) return fail("没有可更换的预约");
        if (other == null || !other.holds() || other.user == mine.user) return fail("对方的预约不存在或已结束");
        for (Swap w : swaps) if (w.open && w.from == mine && w.to == other) return fail("已发送过换座请求，请等待对方回复");
        swaps.add(new Swap(mine, other));
        return ok("换座请求已发送，等待" + user(other.user).name + "同意");
    }

    private Object agreeExchange(Req q) {
        Swap w = null;
        for (Swap x : swaps)
            if (x.open && x.from.id == q.i("promoterReservationId") && x.to.id == q.i("receiveReservationId")) w = x;
        if (w == null) return fail("换座请求不存在或已处理");
        if (q.i("flag") != 1 && q.i("flag") != 2) return fail("参数错误");
        w.open = false;
        if (q.i("flag") == 2) return ok("已拒绝换座");
        Res a = w.from, b = w.to;
        if (!a.holds() || !b.holds()) return fail("预约已失效，无法换座");
        for (Res r : reservations)
            if (r != a && r != b && r.holds() && (r.seat == b.seat && overlaps(r, a) || r.seat == a.seat && overlaps(r, b)))
                return fail("时间冲突，无法换座");
        endAuths(a, true);
        endAuths(b, true);
        Seat t = a.seat;
        a.seat = b.seat;
        b.seat = t;
        return ok("换座成功");
    }

    private Object obtainAuthorization(Req q) {
        User u = user(q.i("userInfoId"));
        Res h = res(q.i("reservationId"));
        if (u == null || h == null || !h.holds() || h.begin.isAfter(now)) return fail("该预约已失效或尚未开始");
        if (h.user == u.id) return fail("不能占用自己的座位");
        int state = h.notArrive == 1 ? 0 : h.leaveFlag;
        if (h.notArrive == 2 && h.leaveFlag == 0) return fail("对方正在座位上");
        if (state != q.i("flag")) return fail("座位状态已变化，请重新扫码");
        for (Auth a : auths) {
            if (a.active && a.holder == h) return fail("该座位已被临时占用");
            if (a.active && a.user == u.id) return fail("您已临时占用了其他座位");
        }
        for (Res r : reservations)
            if (r.user == u.id && r.holds() && !r.begin.isAfter(now) && r.end.isAfter(now)) return fail("您当前已有预约座位");
        LocalDateTime until = state == 0 ? now.plusMinutes(gi(config(h.seat), "leaveLength")) : returnBy(h);
        auths.add(new Auth(nextId++, u.id, h, now, until));
        return ok("占座成功，对方若" + HM.format(until) + "前未回来，该座位将归您使用");
    }

    private Object cancelAuthorization(Req q) {
        for (Auth a : auths)
            if (a.active && a.user == q.i("userInfoId")) {
                a.active = false;
                return ok("取消占座成功");
            }
        return fail("您没有临时占用的座位");
    }

    /** Ends the authorizations on r (the holder came back or gave the seat up) and, when withSwaps, its pending swap requests. */
    private void endAuths(Res r, boolean withSwaps) {
        for (Auth a : auths) if (a.holder == r) a.active = false;
        if (withSwaps) for (Swap w : swaps) if (w.from == r || w.to == r) w.open = false;
    }

    // ---------------------------------------------------------------- research rooms

    private Object researchBuildings(Req q) {
        User u = user(q.i("userId"));
        if (u == null) return fail("用户不存在");
        JsonArray a = new JsonArray();
        for (JsonObject b : buildings.values()) {
            JsonObject c = campuses.get(gi(b, "campusId"));
            boolean has = false;
            for (JsonObject r : yxsRooms.values()) has |= gi(r, "buildingId") == gi(b, "buildingId");
            if (has && gi(b, "buildingLock") != 2 && gs(c, "schoolNum").equals(gs(campuses.get(u.campusId), "schoolNum")))
                a.add(o("buildingId", b.get("buildingId"), "buildingName", b.get("buildingName"), "campusId", c.get("campusId"),
                        "campusName", c.get("campusName"), "dayBeginTime", b.get("dayBeginTime"), "dayEndTime", b.get("dayEndTime")));
        }
        return ok("查询成功", "lists", a);
    }

    private Object researchRooms(Req q) {
        if (!buildings.containsKey(q.i("buildingId"))) return fail("图书馆不存在");
        JsonArray a = new JsonArray();
        for (JsonObject r : yxsRooms.values()) if (gi(r, "buildingId") == q.i("buildingId")) a.add(r);
        return ok("查询成功", "lists", a);
    }

    private Object bookResearch(Req q) {
        User u = user(q.i("userId"));
        JsonObject room = yxsRooms.get(q.i("roomId"));
        if (u == null || room == null) return fail("研修室不存在");
        int n = q.i("totalPeople");
        LocalTime bt = time(q.s("beginTime")), et = time(q.s("endTime"));
        if (n < gi(room, "minPeople") || n > gi(room, "maxPeople")) return fail("预约人数需在" + gi(room, "minPeople") + "-" + gi(room, "maxPeople") + "范围内");
        if (bt == null || et == null || !bt.isBefore(et)) return fail("结束时间应该大于开始时间");
        if (bt.isBefore(LocalTime.parse(gs(room, "dayBeginTime"))) || et.isAfter(LocalTime.parse(gs(room, "dayEndTime"))))
            return fail("预约时间需在" + gs(room, "dayBeginTime") + "-" + gs(room, "dayEndTime") + "之间");
        String ban = banned(u, configs.get(gi(building(room), "campusId")));
        if (ban != null) return fail(ban);
        Set<LocalDate> days = new LinkedHashSet<>();
        for (String p : q.s("reservationDate").split(","))
            if (!p.trim().isEmpty()) {
                LocalDate d = date(p.trim());
                if (d == null || d.isBefore(now.toLocalDate()) || d.isAfter(now.toLocalDate().plusDays(gi(room, "reservationDayNumber"))))
                    return fail(p + "不在可预约日期内");
                if (d.atTime(bt).isBefore(now.minusMinutes(5))) return fail(d + " " + HM.format(bt) + "已过，请重新选择时间");
                for (RoomRes r : roomRes)
                    if (r.live() && r.date.equals(d) && r.begin.isBefore(et) && bt.isBefore(r.end)) {
                        if (r.room == room) return fail(gs(room, "name") + d + "该时段已被预约");
                        if (r.user == u.id) return fail("您" + d + "该时段已有研修室预约");
                    }
                days.add(d);
            }
        if (days.isEmpty()) return fail("请选择至少一个日期");
        for (LocalDate d : days) {
            String code;
            boolean used;
            do {
                code = String.format("%06d", random.nextInt(1000000));
                used = false;
                for (RoomRes r : roomRes) used |= r.live() && r.code.equals(code);
            } while (used);
            roomRes.add(new RoomRes(nextRoomResId++, u.id, room, d, bt, et, n, code));
        }
        return ok("预约成功");
    }

    private Object researchRecords(Req q) {
        User u = user(q.i("userId"));
        if (u == null) return fail("用户不存在");
        TreeMap<String, RoomRes> l = new TreeMap<>();
        for (RoomRes r : roomRes) if (r.user == u.id && !(r.cancelled && "1".equals(r.state))) l.put(r.date + " " + r.begin + r.id, r);
        List<RoomRes> all = new ArrayList<>(l.descendingMap().values());
        int size = q.i("pageSize") > 0 ? q.i("pageSize") : 10, from = (Math.max(q.i("nowPage"), 1) - 1) * size;
        if (from >= all.size()) return fail("没有更多记录了");
        JsonArray a = new JsonArray();
        for (RoomRes r : all.subList(from, Math.min(from + size, all.size())))
            a.add(o("info", rinfo(r.room), "time", r.span(), "state", r.state, "arrivalPeopleNumber", r.arrived.size()));
        return ok("查询成功", "lists", a);
    }

    private Object cancelResearch(Req q) {
        List<RoomRes> l = new ArrayList<>();
        for (String p : q.s("id").split(",")) {
            RoomRes r = roomRes(p.trim());
            if (r == null || !r.live() || r.notArrive != 1) return fail("预约" + p + "无法取消");
            l.add(r);
        }
        for (RoomRes r : l) r.cancelled = true;
        return ok("取消预约成功");
    }

    private Object signInResearch(Req q) {
        RoomRes r = null;
        for (RoomRes x : roomRes)
            if (x.live() && x.code.equals(q.s("identifyCode")) && gi(x.room, "id") == q.i("roomId") && x.date.equals(now.toLocalDate())) r = x;
        if (r == null || user(q.i("userId")) == null) return fail("预约码错误或今天没有该研修室的预约");
        if (now.isBefore(r.date.atTime(r.begin).minusMinutes(15))) return fail("未到签到时间");
        if (r.arrived.contains(q.i("userId"))) return fail("您已签到");
        if (r.arrived.size() >= r.people) return fail("签到人数已满");
        r.arrived.add(q.i("userId"));
        r.notArrive = 2;
        return ok("签到成功");
    }

    private Object signOutResearch(Req q) {
        RoomRes r = roomRes(q.s("id"));
        if (r == null || !r.live() || r.notArrive != 2) return fail("该预约未签到或已结束");
        r.closed = true;
        return ok("离席成功");
    }

    // ---------------------------------------------------------------- look-ups

    private User user(int id) {
        for (User u : users) if (u.id == id) return u;
        return null;
    }

    private Res res(int id) {
        for (Res r : reservations) if (r.id == id) return r;
        return null;
    }

    private RoomRes roomRes(String id) {
        for (RoomRes r : roomRes) if (String.valueOf(r.id).equals(id)) return r;
        return null;
    }

    private JsonObject building(JsonObject room) {
        return buildings.get(gi(room, "buildingId"));
    }

    private JsonObject config(Seat s) {
        return configs.get(gi(s.room, "campusId"));
    }

    private boolean shut(Seat s) {
        return s.locked || gi(s.room, "classroomLock") == 2 || gi(building(s.room), "buildingLock") == 2;
    }

    private Auth authOn(Seat s) {
        for (Auth a : auths) if (a.active && a.holder.seat == s) return a;
        return null;
    }

    /** The booking holding s within [b, e), preferring the one running now. */
    private Res holder(Seat s, LocalDateTime b, LocalDateTime e, Res except) {
        Res found = null;
        for (Res r : reservations)
            if (r.seat == s && r != except && r.holds() && r.begin.isBefore(e) && b.isBefore(r.end)) {
                if (!r.begin.isAfter(now) && r.end.isAfter(now)) return r;
                if (found == null) found = r;
            }
        return found;
    }

    /** Position fields of a seat, added to o (the model beans read them by these names). */
    private JsonObject pos(Seat s, JsonObject o) {
        JsonObject b = building(s.room), c = campuses.get(gi(b, "campusId"));
        Object[] kv = {"campusId", c.get("campusId"), "campusName", c.get("campusName"), "buildingName", b.get("buildingName"),
                "floor", s.room.get("floor"), "classroomId", s.room.get("classroomId"), "classroomNum", s.room.get("classroomNum"),
                "seatId", s.id, "seatNum", s.num, "info", gs(c, "campusName") + "/" + gs(b, "buildingName") + "/" + gi(s.room, "floor")
                + "层/" + gs(s.room, "classroomNum") + "/" + s.num + "座位"};
        for (int i = 0; i < kv.length; i += 2) put(o, (String) kv[i], kv[i + 1]);
        return o;
    }

    private String rinfo(JsonObject room) {
        JsonObject b = building(room);
        return gs(campuses.get(gi(b, "campusId")), "campusName") + gs(b, "buildingName") + "/" + gs(room, "name");
    }

    private static boolean overlaps(Res x, Res y) {
        return x.begin.isBefore(y.end) && y.begin.isBefore(x.end);
    }

    private static LocalDateTime max(LocalDateTime a, LocalDateTime b) {
        return a.isAfter(b) ? a : b;
    }

    private static LocalDateTime[] window(Req q) {
        LocalDateTime b = dt(q.s("reservationBeginTime")), e = dt(q.s("reservationEndTime"));
        return b == null || e == null || !b.isBefore(e) ? null : new LocalDateTime[]{b, e};
    }

    private static LocalDateTime dt(String s) {
        try {
            return LocalDateTime.parse(s.length() == 16 ? s + ":00" : s, DT);
        } catch (Exception e) {
            return null;
        }
    }

    private static LocalTime time(String s) {
        try {
            return LocalTime.parse(s);
        } catch (Exception e) {
            return null;
        }
    }

    private static LocalDate date(String s) {
        try {
            return LocalDate.parse(s);
        } catch (Exception e) {
            return null;
        }
    }

    // ---------------------------------------------------------------- JSON

    private static int gi(JsonObject o, String k) {
        return o.get(k).getAsInt();
    }

    private static String gs(JsonObject o, String k) {
        return o.get(k).getAsString();
    }

    private static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) put(o, (String) kv[i], kv[i + 1]);
        return o;
    }

    private static void put(JsonObject o, String k, Object v) {
        if (v instanceof JsonElement) o.add(k, (JsonElement) v);
        else if (v instanceof Number) o.addProperty(k, (Number) v);
        else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
        else o.addProperty(k, String.valueOf(v));
    }

    private static JsonObject ok(String message, Object... kv) {
        JsonObject o = o("success", true, "message", message);
        for (int i = 0; i < kv.length; i += 2) put(o, (String) kv[i], kv[i + 1]);
        return o;
    }

    private static JsonObject fail(String message) {
        return o("success", false, "message", message);
    }

    // ---------------------------------------------------------------- state

    private static class Req {
        final Map<String, String> p = new HashMap<>();
        byte[] file;
        String host;

        String s(String... keys) {
            for (String k : keys) if (p.get(k) != null) return p.get(k).trim();
            return "";
        }

        int i(String k) {
            try {
                return Integer.parseInt(s(k));
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        boolean has(String k) {
            return p.containsKey(k);
        }
    }

    private static class User {
        final int id, sex, campusId;
        final String num, name;
        final List<LocalDateTime> violations = new ArrayList<>();
        String pwd, token = "";
        byte[] avatar = new byte[0];

        User(int id, String num, String name, String pwd, int sex, int campusId) {
            this.id = id; this.num = num; this.name = name; this.pwd = pwd; this.sex = sex; this.campusId = campusId;
        }
    }

    private static class Seat {
        final int id, row, col;
        final String num;
        final boolean locked;
        final JsonObject room;

        Seat(int id, String num, int row, int col, boolean locked, JsonObject room) {
            this.id = id; this.num = num; this.row = row; this.col = col; this.locked = locked; this.room = room;
        }
    }

    /** A seat booking: notArrive 1 booked / 2 signed in; leaveFlag 0 present, 1-3 short/lunch/dinner leave; state 1 normal, 2-5 violations. */
    private static class Res {
        final int id, user;
        final LocalDateTime created;
        Seat seat;
        LocalDateTime begin, end, leaveAt;
        int notArrive, leaveFlag, state = 1, leaves;
        boolean cancelled, closed;

        Res(int id, int user, Seat seat, LocalDateTime begin, LocalDateTime end, int notArrive, LocalDateTime created) {
            this.id = id; this.user = user; this.seat = seat; this.begin = begin; this.end = end; this.notArrive = notArrive; this.created = created;
        }

        boolean holds() {
            return !cancelled && !closed && state == 1;
        }
    }

    /** Someone sitting on a held seat while its holder is away; the seat becomes theirs if the holder misses until. */
    private static class Auth {
        final int id, user;
        final Res holder;
        final LocalDateTime start, until;
        boolean active = true;

        Auth(int id, int user, Res holder, LocalDateTime start, LocalDateTime until) {
            this.id = id; this.user = user; this.holder = holder; this.start = start; this.until = until;
        }
    }

    private static class Swap {
        final Res from, to;
        boolean open = true;

        Swap(Res from, Res to) {
            this.from = from; this.to = to;
        }
    }

    /** One day's research-room booking, signed into with its identify code by up to people users. */
    private static class RoomRes {
        final int id, user, people;
        final JsonObject room;
        final LocalDate date;
        final LocalTime begin, end;
        final String code;
        final Set<Integer> arrived = new LinkedHashSet<>();
        int notArrive = 1;
        String state = "1";
        boolean cancelled, closed;

        RoomRes(int id, int user, JsonObject room, LocalDate date, LocalTime begin, LocalTime end, int people, String code) {
            this.id = id; this.user = user; this.room = room; this.date = date; this.begin = begin; this.end = end; this.people = people; this.code = code;
        }

        boolean live() {
            return !cancelled && !closed;
        }

        String span() {
            return date + " " + HM.format(begin) + " - " + HM.format(end);
        }
    }
}
