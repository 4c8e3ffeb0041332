// Stand-in for the app's server (TianYanApi, AliPay, DiDiApi, BaiTanApi, DingWeiApi, WeChat Pay's unified order and the WebView pages): state in memory, seeded from seed.json.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * The app's server as a small in-memory program. Form posts answer {IsSuccess, Exception, Content, Warning},
 * JSON posts answer {Status, ErrorMessage, Data}. Nobody is a paying member: only test code sets {@link User#paid}.
 */
public class StubServer {

    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final DateTimeFormatter DAY_IN = DateTimeFormatter.ofPattern("y-M-d");
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final String EXPIRED = "服务已过期，请及时充值！";
    static final String[] TOUSU_TYPES = {"发布色情/违法等不良信息", "存在欺诈骗钱行为", "其他违规行为"};
    static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAQAAAC1HAwCAAAAC0lEQVR42mNkYAAAAAYAAjCB0C8AAAAASUVORK5CYII=");
    static final Object UNKNOWN = new Object();

    // ---------------------------------------------------------------- state

    public static class User {
        public String ID, Telephone, UserName, PassWord = "", CreateTime, InviteCode = "", LastLogin = "";
        /** Membership is bought; no request makes it true. Only test code sets it. */
        public boolean paid;
        /** Expiry a paid user has (yyyy-MM-dd); test code sets it with {@link #paid}. */
        public String paidUntil = "";
        public Set<String> focusStocks = new LinkedHashSet<>(), focusUsers = new LinkedHashSet<>(),
                focusShops = new LinkedHashSet<>(), noCareShops = new LinkedHashSet<>();
        String resetDay = "";
    }
    /** Viewer may see Target's location once Target agreed. */
    public static class Rela { public String ID, Viewer, Target, ViewerCalls = "", TargetCalls = ""; public boolean Agreed; }
    public static class Handset { public String RegID, UserID, PhoneModel, CreateTime, Lat = "", Lng = "", PosTime = ""; }
    public static class FootMark { public String ID, UserID, GpsX, GpsY, Address, Remark, CreateTime; }
    public static class Share { public String ID, UserID, CreateTime, EndTime, Remark = "", GpsX = "", GpsY = "", Address = ""; public int VisitNum; }
    /** Results: day (yyyy-MM-dd) to 涨/跌. */
    public static class Stock { public String Code, Symbol, Name, Star; public Map<String, String> Results = new LinkedHashMap<>(); }
    /** IsUp: Y/N as the app sends it. */
    public static class Forecast { public String ID, UserID, StockCode, ForecastDay, IsUp, Remark = "", CreateTime; }
    public static class Shop {
        public String ID, UserID, ShopName, ShopStatus, ShopBeginTime, ShopEndTime, ShopRate, ShopDesc, Lat, Lng,
                ShopTelephone, ShopCity, ShopDistrict, ShopTown, ShopAddress, CreateTime;
    }
    public static class ShopMsg { public String ID, UserID, ShopID = "", ShopMsg = "", CreateTime; public int VisitNum; public boolean Published; }
    /** KeyType 商铺 or 动态. */
    public static class Notice { public String ID, UserID, CreateManID, KeyType, ShopID, ShopMsgID = "", Comment, CreateTime; public int FlowerNum, EggNum; }
    public static class Letter { public String ID, FromUserID, ToUserID, ShopID, ShopMsgID = "", Comment, CreateTime; }
    public static class FileRec { public String ID, ShopID, FileType, FilePath; }
    public static class Order { public String Code, UserID, PartnerCode, CreateTime, Status = "未支付"; public int Months, Amount; }
    public static class Complaint { public String UserID, TouSuType, Remark, CreateUserTel, TempID, TempType, CreateTime; }
    public static class Withdrawal { public String UserID, Amount, CreateTime; }
    public static class Alarm { public String UserID, RegID, CreateTime; }

    static class Seed {
        List<User> users; List<Rela> friends; List<Handset> handsets; List<FootMark> footmarks; List<Share> shares;
        List<Stock> stocks; List<Forecast> forecasts; List<Shop> shops; List<ShopMsg> shopMessages;
        List<Notice> notices; List<Letter> letters; List<FileRec> files;
        String qqGroupName, qqGroupKey, privacy; int monthFee; double incomePerRightForecast;
    }

    public final Map<String, User> users = new LinkedHashMap<>();
    public final List<Rela> friends = new ArrayList<>();
    public final List<Handset> handsets = new ArrayList<>();
    public final List<FootMark> footmarks = new ArrayList<>();
    public final List<Share> shares = new ArrayList<>();
    public final Map<String, Stock> stocks = new LinkedHashMap<>();
    public final List<Forecast> forecasts = new ArrayList<>();
    public final List<Shop> shops = new ArrayList<>();
    public final List<ShopMsg> shopMessages = new ArrayList<>();
    public final List<Notice> notices = new ArrayList<>();
    public final List<Letter> letters = new ArrayList<>();
    public final List<FileRec> files = new ArrayList<>();
    public final List<Order> orders = new ArrayList<>();
    public final List<Complaint> complaints = new ArrayList<>();
    public final List<Withdrawal> withdrawals = new ArrayList<>();
    public final List<Alarm> alarms = new ArrayList<>();
    /** What the SMS gateway stand-in "sent": phone to the last code or password. */
    public final Map<String, String> sentSms = new LinkedHashMap<>();
    final Map<String, String> msgCodes = new HashMap<>();
    String qqGroupName, qqGroupKey, privacy;
    int monthFee;
    double incomePerRight;
    int seq = 9000;
    final Random random = new Random();
    String base = "";     // http://host:port of the current request, for absolute image URLs
    String warning = "";  // Warning of the current form post
    private HttpServer server;

    public User userByPhone(String tel) {
        for (User u : users.values()) if (u.Telephone.equals(tel == null ? "" : tel.trim())) return u;
        return null;
    }

    // ---------------------------------------------------------------- start / stop

    public static StubServer start(int port) throws IOException {
        InputStream in = StubServer.class.getResourceAsStream("/seed.json");
        if (in == null) throw new IOException("seed.json not on the class path");
        return start(port, new InputStreamReader(in, StandardCharsets.UTF_8));
    }

    static StubServer start(int port, Reader seed) throws IOException {
        StubServer s = new StubServer();
        try (Reader r = seed) { s.load(GSON.fromJson(r, Seed.class)); }
        s.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.server.createContext("/", s::serve);
        s.server.start();
        return s;
    }

    public int port() { return server.getAddress().getPort(); }

    public void stop() { server.stop(0); }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8066;
        StubServer s = args.length > 1 || StubServer.class.getResource("/seed.json") == null
                ? start(port, Files.newBufferedReader(Paths.get(args.length > 1 ? args[1] : "stubs/server/seed.json")))
                : start(port);
        System.out.println("stub server on http://127.0.0.1:" + s.port());
    }

    void load(Seed d) {
        for (User u : d.users) users.put(u.ID, u);
        friends.addAll(d.friends); handsets.addAll(d.handsets); footmarks.addAll(d.footmarks); shares.addAll(d.shares);
        for (Stock st : d.stocks) stocks.put(st.Code, st);
        forecasts.addAll(d.forecasts); shops.addAll(d.shops); shopMessages.addAll(d.shopMessages);
        notices.addAll(d.notices); letters.addAll(d.letters); files.addAll(d.files);
        qqGroupName = d.qqGroupName; qqGroupKey = d.qqGroupKey; privacy = d.privacy;
        monthFee = d.monthFee; incomePerRight = d.incomePerRightForecast;
    }

    // ---------------------------------------------------------------- HTTP

    static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        Fail(String msg) { this(400, msg); }
        Fail(int status, String msg) { super(msg); this.status = status; }
    }

    static class Reply {
        final int code; final String type; final byte[] body;
        Reply(int code, String type, String body) { this(code, type, body.getBytes(StandardCharsets.UTF_8)); }
        Reply(int code, String type, byte[] body) { this.code = code; this.type = type; this.body = body; }
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply r;
        try {
            Map<String, String> p = new LinkedHashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            byte[] body = readAll(ex.getRequestBody());
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase();
            if (type.contains("json") && body.length > 0) {
                JsonElement e = new JsonParser().parse(new String(body, StandardCharsets.UTF_8));
                if (e.isJsonObject()) for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                    JsonElement v = en.getValue();
                    p.put(en.getKey(), v.isJsonNull() ? null : v.isJsonPrimitive() ? v.getAsString() : v.toString());
                }
            } else if (type.contains("x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.ISO_8859_1), p);
            }
            synchronized (this) {
                base = "http://" + ex.getRequestHeaders().getFirst("Host");
                r = route(ex.getRequestMethod(), ex.getRequestURI().getPath(), p, body, type);
            }
        } catch (Exception e) {
            e.printStackTrace();
            r = new Reply(500, "text/plain; charset=utf-8", String.valueOf(e));
        }
        ex.getResponseHeaders().set("Content-Type", r.type);
        ex.sendResponseHeaders(r.code, r.body.length == 0 ? -1 : r.body.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(r.body); }
    }

    static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    Reply route(String method, String path, Map<String, String> p, byte[] body, String type) {
        String[] s = path.substring(1).split("/");
        String name = s.length > 1 ? s[0] + "/" + s[1] : s[0];
        switch (s[0]) {
            case "TianYanApi": case "AliPay": case "Alipay": {
                warning = "";
                Map<String, Object> env = new LinkedHashMap<>();
                try {
                    Object content = form(name, p);
                    if (content == UNKNOWN) break;
                    env.put("IsSuccess", true); env.put("Exception", ""); env.put("Content", content);
                } catch (Fail f) {
                    env.put("IsSuccess", false); env.put("Exception", f.getMessage()); env.put("Content", "");
                }
                env.put("Warning", warning);
                return new Reply(200, "application/json; charset=utf-8", GSON.toJson(env));
            }
            case "DiDiApi": case "BaiTanApi": case "DingWeiApi": {
                Map<String, Object> env = new LinkedHashMap<>();
                try {
                    Object data = api(name, p);
                    if (data == UNKNOWN) break;
                    env.put("Status", 200); env.put("ErrorMessage", ""); env.put("Data", data);
                } catch (Fail f) {
                    env.put("Status", f.status); env.put("ErrorMessage", f.getMessage());
                }
                return new Reply(200, "application/json; charset=utf-8", GSON.toJson(env));
            }
            case "pay":
                if (path.equals("/pay/unifiedorder")) return new Reply(200, "text/xml; charset=utf-8", unifiedOrder(new String(body, StandardCharsets.UTF_8)));
                break;
            default:
                Reply r = page(method, name, s.length > 2 ? s[2] : "", p, body, type);
                if (r != null) return r;
        }
        return new Reply(404, "text/plain; charset=utf-8", "not found: " + path);
    }

    // ---------------------------------------------------------------- helpers

    static Map<String, Object> row(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
        return m;
    }
    static boolean blank(String s) { return s == null || s.trim().isEmpty(); }
    static String nz(String s) { return s == null ? "" : s; }
    static String now() { return LocalDateTime.now().format(TIME); }
    static String today() { return LocalDate.now().format(DAY); }
    String nextId() { return String.valueOf(++seq); }

    static int num(String s, int def) {
        try { return Integer.parseInt(s.trim()); } catch (Exception e) { return def; }
    }
    static <T> List<T> page(List<T> all, String index, String size, int defSize) {
        int n = Math.max(1, num(size, defSize)), from = (Math.max(1, num(index, 1)) - 1) * n;
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + n)));
    }
    static Map<String, Object> keyValue(List<?> rows, int total) { return row("key", total, "value", rows); }
    static LocalDate day(String s) {
        try { return LocalDate.parse(s.trim().split(" ")[0], DAY_IN); } catch (Exception e) { return null; }
    }

    User user(String id) {
        User u = id == null ? null : users.get(id.trim());
        if (u == null) throw new Fail(401, "获取不到用户信息，请重新登录");
        return u;
    }
    static String phone(String tel) {
        String t = nz(tel).trim();
        if (!t.matches("1\\d{10}")) throw new Fail("手机号码格式不正确");
        return t;
    }
    User byInvite(String code) {
        for (User u : users.values()) if (u.InviteCode.equals(code.trim())) return u;
        return null;
    }
    User newUser(String tel, String name, String pwd) {
        User u = new User();
        u.ID = nextId(); u.Telephone = tel; u.UserName = name; u.PassWord = pwd; u.CreateTime = now(); u.InviteCode = "T" + u.ID;
        users.put(u.ID, u);
        return u;
    }
    void addHandset(User u, String model) {
        if (blank(model)) return;
        for (Handset h : handsets) if (h.UserID.equals(u.ID) && h.PhoneModel.equals(model)) return;
        Handset h = new Handset();
        h.RegID = "reg" + nextId(); h.UserID = u.ID; h.PhoneModel = model; h.CreateTime = now();
        handsets.add(h);
    }
    Handset handset(User u, String regId) {
        for (Handset h : handsets) if (h.UserID.equals(u.ID) && h.RegID.equals(nz(regId))) return h;
        throw new Fail("找不到该手机，请刷新手机列表");
    }
    Rela rela(String id) {
        for (Rela r : friends) if (r.ID.equals(nz(id))) return r;
        throw new Fail("好友关系不存在");
    }
    Rela rela(String viewer, String target) {
        for (Rela r : friends) if (r.Viewer.equals(viewer) && r.Target.equals(target)) return r;
        return null;
    }
    Shop shop(String id) {
        for (Shop s : shops) if (s.ID.equals(nz(id))) return s;
        return null;
    }
    Shop shopOf(String userId) {
        for (Shop s : shops) if (s.UserID.equals(nz(userId))) return s;
        return null;
    }
    ShopMsg shopMsg(String id) {
        for (ShopMsg m : shopMessages) if (m.ID.equals(nz(id))) return m;
        return null;
    }
    Stock stock(String code) {
        Stock s = code == null ? null : stocks.get(code.trim());
        if (s == null) throw new Fail(404, "没有找到股票：" + nz(code));
        return s;
    }

    /** Last known position of a user: the freshest handset fix, else the latest footmark. */
    double[] position(User u) {
        Handset best = null;
        for (Handset h : handsets)
            if (h.UserID.equals(u.ID) && !blank(h.Lat) && (best == null || h.PosTime.compareTo(best.PosTime) > 0)) best = h;
        if (best != null) return new double[]{Double.parseDouble(best.Lat), Double.parseDouble(best.Lng)};
        FootMark f = latestFootMark(u);
        return f == null ? null : new double[]{Double.parseDouble(f.GpsX), Double.parseDouble(f.GpsY)};
    }
    FootMark latestFootMark(User u) {
        return footmarks.stream().filter(f -> f.UserID.equals(u.ID)).max(Comparator.comparing(f -> f.CreateTime)).orElse(null);
    }
    static String distance(double[] from, Shop s) {
        if (from == null || s == null || blank(s.Lat)) return "";
        double la1 = Math.toRadians(from[0]), la2 = Math.toRadians(Double.parseDouble(s.Lat));
        double dla = la2 - la1, dlo = Math.toRadians(Double.parseDouble(s.Lng) - from[1]);
        double a = Math.pow(Math.sin(dla / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dlo / 2), 2);
        double m = 6371000 * 2 * Math.asin(Math.sqrt(a));
        return m < 1000 ? Math.round(m) + "米" : String.format("%.1f千米", m / 1000);
    }
    String img(String name) { return base + "/Content/Images/" + name + ".png"; }

    // ---------------------------------------------------------------- membership and forecasts

    static String expiry(User u) { return u.paid && !blank(u.paidUntil) ? u.paidUntil : "未开通"; }

    /** The 15-field record GetUserInfoPost answers. */
    String userRecord(User u) {
        return String.join("|", u.UserName, expiry(u), u.Telephone, u.CreateTime.split(" ")[0], nz(u.LastLogin), qqGroupName,
                u.InviteCode.isEmpty() ? "." : u.InviteCode, "", "", u.paid ? "Y" : "N", String.valueOf(monthFee),
                u.paid ? "N" : "Y", "", "", "0");
    }

    Map<String, Object> userBean(User u) {
        String notice = notices.stream().filter(n -> n.UserID.equals(u.ID)).map(n -> n.CreateTime).max(String::compareTo).orElse("");
        return row("ID", u.ID, "Telephone", u.Telephone, "UserName", u.UserName, "HeadImg", img("head" + u.ID), "Age", 0,
                "Sex", "", "Signature", "", "CreateTimeStr", u.CreateTime, "NoticeTimeStr", notice,
                "EndTimeStr", u.paid ? u.paidUntil : "", "EndTime", u.paid ? u.paidUntil : "", "Height", "", "HotNum", 0,
                "IsVIP", u.paid ? "Y" : "N", "IsPublic", "Y", "PrdName", "dingwei", "MonthFee", String.valueOf(monthFee), "IsAllowMsg", "Y");
    }

    /** The day the market clock stands at: the last day any result is recorded for. */
    LocalDate marketDay() {
        LocalDate last = LocalDate.of(2000, 1, 3);
        for (Stock s : stocks.values()) for (String d : s.Results.keySet()) if (day(d).isAfter(last)) last = day(d);
        return last;
    }
    LocalDate nextTradeDay() {
        LocalDate d = marketDay().plusDays(1);
        while (d.getDayOfWeek() == DayOfWeek.SATURDAY || d.getDayOfWeek() == DayOfWeek.SUNDAY) d = d.plusDays(1);
        return d;
    }
    static String upText(String yn) { return "N".equals(yn) ? "跌" : "涨"; }
    /** Y right, N wrong, "" not settled. */
    String isRight(Forecast f) {
        Stock s = stocks.get(f.StockCode);
        String result = s == null ? null : s.Results.get(DAY.format(day(f.ForecastDay)));
        return result == null ? "" : result.equals(upText(f.IsUp)) ? "Y" : "N";
    }
    /** {right, wrong} of a user's settled forecasts of the last `days` market days (0 = all). */
    int[] score(User u, int days) {
        LocalDate to = marketDay(), from = days > 0 ? to.minusDays(days) : LocalDate.MIN;
        int[] rw = new int[2];
        for (Forecast f : forecasts) {
            if (!f.UserID.equals(u.ID) || !day(f.ForecastDay).isAfter(from)) continue;
            String r = isRight(f);
            if (r.equals("Y")) rw[0]++; else if (r.equals("N")) rw[1]++;
        }
        return rw;
    }
    static String rate(int[] rw) { return rw[0] + rw[1] == 0 ? "暂无" : Math.round(100.0 * rw[0] / (rw[0] + rw[1])) + "%"; }
    static String stars(int[] rw) {
        return rw[0] + rw[1] == 0 ? "" : "★★★★★".substring(0, (int) Math.max(1, Math.round(5.0 * rw[0] / (rw[0] + rw[1]))));
    }
    List<Forecast> forecastsOf(User u) {
        return forecasts.stream().filter(f -> f.UserID.equals(u.ID))
                .sorted(Comparator.comparing((Forecast f) -> day(f.ForecastDay)).thenComparing(f -> f.CreateTime).reversed())
                .collect(Collectors.toList());
    }
    Map<String, Object> stockDay(Stock s, LocalDate d) {
        int up = 0, down = 0;
        for (Forecast f : forecasts)
            if (f.StockCode.equals(s.Code) && d.equals(day(f.ForecastDay))) { if ("N".equals(f.IsUp)) down++; else up++; }
        return row("StockCode", s.Code, "StockName", s.Name, "IsUp", up + down == 0 ? "暂无" : up >= down ? "涨" : "跌",
                "RealityIsUp", s.Results.getOrDefault(DAY.format(d), "未收盘"), "StockStar", s.Star, "StockNum_z", up, "StockNum_d", down);
    }
    double income(User u, LocalDate monthOf) {
        int right = 0;
        for (Forecast f : forecasts)
            if (f.UserID.equals(u.ID) && isRight(f).equals("Y") && (monthOf == null || day(f.ForecastDay).withDayOfMonth(1).equals(monthOf.withDayOfMonth(1)))) right++;
        return right * incomePerRight;
    }
    double needPay(User u) {
        double paid = withdrawals.stream().filter(w -> w.UserID.equals(u.ID)).mapToDouble(w -> Double.parseDouble(w.Amount)).sum();
        return income(u, null) - paid;
    }
    static String money(double v) { return String.format("%.2f", v); }

    // ---------------------------------------------------------------- form posts (Volley)

    Object form(String name, Map<String, String> p) {
        switch (name) {
            case "TianYanApi/RegionPost": {
                String tel = phone(p.get("Telephone"));
                if (userByPhone(tel) != null) throw new Fail("该号码已注册，请直接登录");
                if (blank(p.get("NickName"))) throw new Fail("昵称不能为空");
                User u = newUser(tel, p.get("NickName").trim(), nz(p.get("PassWord")));
                addHandset(u, p.get("PhoneModel"));
                return u.ID;
            }
            case "TianYanApi/GetMsgCodePost": {
                String tel = phone(p.get("Telephone")), code = String.format("%06d", random.nextInt(1000000));
                msgCodes.put(tel, code);
                sms(tel, code);
                return "";
            }
            case "TianYanApi/Region2Post": {
                String tel = phone(p.get("Telephone")), code = nz(p.get("PassWord")).trim();
                if (code.isEmpty() || !code.equals(msgCodes.get(tel))) throw new Fail("验证码错误或已失效，请重新获取");
                msgCodes.remove(tel);
                User u = userByPhone(tel);
                if (u == null) u = newUser(tel, "用户" + tel.substring(7), code);
                u.LastLogin = now();
                addHandset(u, p.get("PhoneModel"));
                return u.ID + "|" + u.Telephone + "|" + u.UserName + "|dw" + u.ID;
            }
            case "TianYanApi/ResetPwdPost": {
                User u = userByPhone(p.get("Telephone"));
                if (u == null) throw new Fail("该号码尚未注册");
                if (today().equals(u.resetDay)) throw new Fail("今天已经重置过密码，每天限一次");
                u.resetDay = today();
                u.PassWord = String.format("%06d", random.nextInt(1000000));
                sms(u.Telephone, u.PassWord);
                return "";
            }
            case "TianYanApi/GetQQGroupPost":
                return qqGroupName + "|" + qqGroupKey;
            case "TianYanApi/GetUserInfoPost": {
                User u = user(p.get("userID"));
                if (!blank(p.get("nickName"))) u.UserName = p.get("nickName").trim();
                return userRecord(u);
            }
            case "TianYanApi/GetFriendListPost": {
                User u = userByPhone(p.get("userTel"));
                if (u == null) throw new Fail("获取不到用户信息，请重新登录");
                boolean byMe = "Y".equals(p.get("byMe"));
                List<Map<String, Object>> rows = new ArrayList<>();
                for (Rela r : friends) {
                    if (!(byMe ? r.Viewer : r.Target).equals(u.ID)) continue;
                    User o = users.get(byMe ? r.Target : r.Viewer);
                    String alias = byMe ? r.ViewerCalls : r.TargetCalls;
                    rows.add(row("ID", r.ID, "FriendTel", o.Telephone, "FriendName", blank(alias) ? o.UserName : alias,
                            "StateDesc", r.Agreed ? "" : byMe ? "等待对方同意" : "请求查看您的位置"));
                }
                return keyValue(rows, rows.size());
            }
            case "TianYanApi/DelFriendPost":
                friends.remove(rela(p.get("relaID")));
                return "";
            case "TianYanApi/AgreeFriendPost": {
                Rela r = rela(p.get("relaID"));
                if ("2".equals(p.get("status"))) r.Agreed = true;
                else if ("1".equals(p.get("status"))) r.Agreed = false;
                else throw new Fail("状态无效");
                return "";
            }
            case "TianYanApi/UpdateFriendPost": {
                Rela r = rela(p.get("reaID"));
                if (blank(p.get("friendName"))) throw new Fail("昵称不能为空");
                if ("N".equals(p.get("tabFlag"))) r.TargetCalls = p.get("friendName").trim(); else r.ViewerCalls = p.get("friendName").trim();
                return "";
            }
            case "TianYanApi/AddFriendPost": {
                User u = userByPhone(p.get("userTel"));
                if (u == null) throw new Fail("获取不到用户信息，请重新登录");
                User f = userByPhone(p.get("friendTel"));
                if (f == null) throw new Fail("未注册");
                if (f == u) throw new Fail("不能添加自己为好友");
                if (rela(u.ID, f.ID) != null) throw new Fail("已经添加过该好友");
                Rela r = new Rela();
                r.ID = nextId(); r.Viewer = u.ID; r.Target = f.ID; r.ViewerCalls = nz(p.get("friendName")).trim();
                friends.add(r);
                if ("true".equals(p.get("allowSeeMe"))) {
                    Rela back = rela(f.ID, u.ID);
                    if (back == null) {
                        back = new Rela();
                        back.ID = nextId(); back.Viewer = f.ID; back.Target = u.ID; back.TargetCalls = r.ViewerCalls;
                        friends.add(back);
                    }
                    back.Agreed = true;
                }
                return r.ID;
            }
            case "TianYanApi/GetFootMarkListPost": {
                User u = user(p.get("userID"));
                List<Map<String, Object>> rows = footmarks.stream().filter(f -> f.UserID.equals(u.ID))
                        .sorted(Comparator.comparing((FootMark f) -> f.CreateTime).reversed())
                        .map(f -> row("ID", f.ID, "CreateTimeStr", f.CreateTime, "GpsX", f.GpsX, "GpsY", f.GpsY, "Address", f.Address, "Remark", f.Remark))
                        .collect(Collectors.toList());
                return keyValue(page(rows, p.get("pageIndex"), null, 15), rows.size());
            }
            case "TianYanApi/GetShareUrlListPost": {
                User u = user(p.get("userID"));
                List<Map<String, Object>> rows = shares.stream().filter(s -> s.UserID.equals(u.ID))
                        .sorted(Comparator.comparing((Share s) -> s.CreateTime).reversed())
                        .map(s -> row("ID", s.ID, "CreateTimeStr", s.CreateTime, "EndTimeStr", s.EndTime, "Remark", s.Remark,
                                "VisitNum", String.valueOf(s.VisitNum), "GpsX", s.GpsX, "GpsY", s.GpsY, "Address", s.Address))
                        .collect(Collectors.toList());
                return keyValue(page(rows, p.get("pageIndex"), null, 15), rows.size());
            }
            case "TianYanApi/GetMyPhoneListPost": {
                User u = user(p.get("userID"));
                return handsets.stream().filter(h -> h.UserID.equals(u.ID))
                        .map(h -> row("RegID", h.RegID, "PhoneModel", h.PhoneModel, "CreateTimeStr", h.CreateTime)).collect(Collectors.toList());
            }
            case "TianYanApi/DelRegIdPost": {
                User u = user(p.get("userId"));
                handsets.remove(handset(u, p.get("regId")));
                return String.valueOf(handsets.stream().filter(h -> h.UserID.equals(u.ID)).count());
            }
            case "TianYanApi/QueryGpsByRedIdPost": {
                User u = user(p.get("myId"));
                if (!u.paid) throw new Fail(EXPIRED);
                Handset h = handset(u, p.get("regId"));
                if (blank(h.Lat)) throw new Fail("该手机还没有上传过位置");
                if (LocalDateTime.parse(h.PosTime, TIME).isBefore(LocalDateTime.now().minusHours(1)))
                    warning = "该手机最近一小时没有上传位置，显示的是最后一次的坐标";
                return h.Lat + "|" + h.Lng + "|" + h.PosTime + "|" + h.RegID;
            }
            case "TianYanApi/WarningByRedIdPost": {
                User u = user(p.get("myId"));
                if (!u.paid) throw new Fail(EXPIRED);
                Handset h = handset(u, p.get("regId"));
                Alarm a = new Alarm();
                a.UserID = u.ID; a.RegID = h.RegID; a.CreateTime = now();
                alarms.add(a);
                return h.PhoneModel;
            }
            case "AliPay/GetEndTimePost": {
                User u = user(p.get("userID"));
                int months = months(p.get("Month"));
                LocalDate from = u.paid && day(u.paidUntil) != null && day(u.paidUntil).isAfter(LocalDate.now()) ? day(u.paidUntil) : LocalDate.now();
                LocalDate end = from.plusMonths(months);
                if (partner(u, p.get("PartnerCode")) != null) end = end.plusDays(months * 6L);   // 推广码: 20% longer
                return end.format(DAY);
            }
            case "Alipay/CreateOrderPost": {
                User u = user(p.get("UserId"));
                Order o = new Order();
                o.Months = months(p.get("WIDMonth"));
                User partner = partner(u, p.get("PartnerCode"));
                o.Code = "DW" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + nextId();
                o.UserID = u.ID; o.PartnerCode = partner == null ? "" : partner.InviteCode; o.Amount = o.Months * monthFee; o.CreateTime = now();
                orders.add(o);
                return o.Code;
            }
            default:
                return UNKNOWN;
        }
    }

    /** The SMS gateway stand-in: keeps what it sends and prints it for whoever runs the server by hand. */
    void sms(String tel, String text) {
        sentSms.put(tel, text);
        System.out.println("[sms] " + tel + ": " + text);
    }

    static int months(String s) {
        int m = num(nz(s), 0);
        if (m < 1 || m > 120) throw new Fail("充值月数无效");
        return m;
    }
    User partner(User u, String code) {
        if (blank(code)) return null;
        User p = byInvite(code);
        if (p == null) throw new Fail("推广码无效：" + code.trim());
        if (p == u) throw new Fail("不能填写自己的推广码");
        return p;
    }

    /**
     * Unlike WeChat Pay's unifiedorder, this stub reads only out_trade_no and total_fee, checks no
     * sign, and answers without appid, mch_id, nonce_str, sign or trade_type. It also fails unless
     * out_trade_no names an order already made by Alipay/CreateOrderPost and total_fee equals that
     * order's Amount times 100.
     */
    String unifiedOrder(String xml) {
        Matcher no = Pattern.compile("<out_trade_no>(?:<!\\[CDATA\\[)?(.*?)(?:]]>)?</out_trade_no>").matcher(xml);
        Matcher fee = Pattern.compile("<total_fee>(?:<!\\[CDATA\\[)?(.*?)(?:]]>)?</total_fee>").matcher(xml);
        String code = no.find() ? no.group(1) : "";
        Order o = orders.stream().filter(x -> x.Code.equals(code)).findFirst().orElse(null);
        String msg = o == null ? "订单不存在：" + code
                : !(fee.find() && fee.group(1).equals(String.valueOf(o.Amount * 100))) ? "订单金额不符" : null;
        if (msg != null) return "<xml><return_code><![CDATA[FAIL]]></return_code><return_msg><![CDATA[" + msg + "]]></return_msg></xml>";
        // a prepay session for WeChat's client to pay; no pay notice is ever sent, so the order stays 未支付
        return "<xml><return_code><![CDATA[SUCCESS]]></return_code><result_code><![CDATA[SUCCESS]]></result_code>"
                + "<prepay_id><![CDATA[wx" + o.Code + "]]></prepay_id></xml>";
    }

    // ---------------------------------------------------------------- JSON posts (Retrofit)

    Object api(String name, Map<String, String> p) {
        switch (name) {
            case "DiDiApi/UserLogin": {
                User u = userByPhone(p.get("Telephone"));
                if (u == null) throw new Fail(404, "该号码尚未注册");
                if (!u.PassWord.equals(nz(p.get("PassWord")))) throw new Fail(401, "帐号或密码错误");
                u.LastLogin = now();
                addHandset(u, p.get("PhoneModel"));
                return userBean(u);
            }
            case "DiDiApi/GetUserInfo":
                return userBean(user(p.get("UserID")));
            case "DingWeiApi/DelUser": {
                User u = user(p.get("UserID"));
                users.remove(u.ID);
                friends.removeIf(r -> r.Viewer.equals(u.ID) || r.Target.equals(u.ID));
                handsets.removeIf(h -> h.UserID.equals(u.ID));
                footmarks.removeIf(f -> f.UserID.equals(u.ID));
                shares.removeIf(s -> s.UserID.equals(u.ID));
                forecasts.removeIf(f -> f.UserID.equals(u.ID));
                shopMessages.removeIf(m -> m.UserID.equals(u.ID));
                for (User o : users.values()) o.focusUsers.remove(u.ID);
                return null;
            }
            case "DiDiApi/GetDefaultDate":
                return nextTradeDay().format(DAY);
            case "DiDiApi/GetForecastReportList": {
                int days = num(nz(p.get("DayType")), 0);
                List<Map<String, Object>> rows = new ArrayList<>();
                for (User u : users.values()) {
                    int[] rw = score(u, days);
                    if (rw[0] + rw[1] == 0) continue;
                    rows.add(row("UserID", u.ID, "AccuracyRateStr", rate(rw), "RightNum", rw[0], "WrongNum", rw[1],
                            "IsUp", upText(forecastsOf(u).get(0).IsUp), "DayType", days, "UserName", u.UserName, "StockStar", stars(rw)));
                }
                // best accuracy first, then most right forecasts
                rows.sort(Comparator.comparingDouble((Map<String, Object> r) ->
                                -(double) (int) r.get("RightNum") / ((int) r.get("RightNum") + (int) r.get("WrongNum")))
                        .thenComparingInt(r -> -(int) r.get("RightNum")));
                return page(rows, p.get("Index"), p.get("PageSize"), 10);
            }
            case "DiDiApi/GetForecastDetail": {
                Forecast f = forecasts.stream().filter(x -> x.ID.equals(nz(p.get("ID")))).findFirst().orElseThrow(() -> new Fail(404, "预测不存在"));
                return row("ID", f.ID, "UserID", f.UserID, "UserName", users.get(f.UserID).UserName, "StockCode", f.StockCode,
                        "ForecastDay", f.ForecastDay, "IsUp", upText(f.IsUp), "Remark", f.Remark, "IsRight", isRight(f),
                        "ForecastDayStr", DAY.format(day(f.ForecastDay)), "IsValid", "Y", "StockName", stocks.get(f.StockCode).Name);
            }
            case "DiDiApi/GetForecastList": {
                List<Map<String, Object>> rows = forecastsOf(user(p.get("UserID"))).stream()
                        .map(f -> row("ID", f.ID, "UserID", f.UserID, "StockCode", f.StockCode, "IsUp", upText(f.IsUp), "Remark", f.Remark,
                                "IsRight", isRight(f), "ForecastDayStr", DAY.format(day(f.ForecastDay)), "StockName", stocks.get(f.StockCode).Name))
                        .collect(Collectors.toList());
                return page(rows, p.get("Index"), p.get("PageSize"), 10);
            }
            case "DiDiApi/ForecastEdit": {
                User u = user(p.get("UserID"));
                if (blank(p.get("StockCode"))) throw new Fail("请输入股票代码");
                Stock s = stock(p.get("StockCode"));
                LocalDate d = day(nz(p.get("ForecastDay")));
                if (d == null) throw new Fail("请选择预测日期");
                if (d.isBefore(nextTradeDay()) || s.Results.containsKey(DAY.format(d)))
                    throw new Fail("只能预测未收盘的交易日（" + nextTradeDay().format(DAY) + "起）");
                Forecast f = null;   // the one named by ID, else this user's forecast of the same stock and day
                for (Forecast x : forecasts) {
                    if (!blank(p.get("ID")) ? x.ID.equals(p.get("ID").trim())
                            : x.UserID.equals(u.ID) && x.StockCode.equals(s.Code) && d.equals(day(x.ForecastDay))) f = x;
                }
                if (f == null && !blank(p.get("ID"))) throw new Fail(404, "预测不存在");
                if (f != null && !f.UserID.equals(u.ID)) throw new Fail(403, "不能修改别人的预测");
                if (f == null) {
                    f = new Forecast();
                    f.ID = nextId(); f.UserID = u.ID; f.CreateTime = now();
                    forecasts.add(f);
                }
                f.StockCode = s.Code; f.ForecastDay = d.format(DAY); f.IsUp = "N".equals(p.get("IsUp")) ? "N" : "Y"; f.Remark = nz(p.get("Remark"));
                return true;
            }
            case "DiDiApi/GetUserDetail": {
                User u = user(p.get("UserID"));
                List<Forecast> fs = forecastsOf(u);
                Forecast last = fs.isEmpty() ? null : fs.get(0);
                String fav = !u.focusStocks.isEmpty() ? u.focusStocks.iterator().next()
                        : fs.stream().collect(Collectors.groupingBy(f -> f.StockCode, Collectors.counting())).entrySet().stream()
                          .max(Map.Entry.comparingByValue()).map(Map.Entry::getKey).orElse(null);
                return row("ID", u.ID, "Telephone", u.Telephone, "UserName", u.UserName, "CreateTimeStr", u.CreateTime,
                        "LastStockCode", last == null ? "" : last.StockCode, "LastStockName", last == null ? "" : stocks.get(last.StockCode).Name,
                        "IsUp", last == null ? "" : upText(last.IsUp), "AccuracyRate7Day", rate(score(u, 7)),
                        "AccuracyRate30Day", rate(score(u, 30)), "AccuracyRateAllDay", rate(score(u, 0)),
                        "FavouriteStockCode", nz(fav), "FavouriteStockName", fav == null ? "" : stocks.get(fav).Name);
            }
            case "DiDiApi/GetStockRecommendDetail":
                return stockDay(stock(p.get("KeyWord")), nextTradeDay());
            case "DiDiApi/GetStockForecastDetail": {
                Stock s = stock(p.get("KeyWord"));
                LocalDate d = day(nz(p.get("KeyWord2")));
                if (d == null) throw new Fail("日期格式不正确");
                return stockDay(s, d);
            }
            case "DiDiApi/GetStockRecommend": {
                LocalDate d = nextTradeDay();
                List<Map<String, Object>> rows = stocks.values().stream().map(s -> stockDay(s, d))
                        .filter(r -> (int) r.get("StockNum_z") + (int) r.get("StockNum_d") > 0)
                        .sorted(Comparator.comparingInt(r -> -((int) r.get("StockNum_z") + (int) r.get("StockNum_d"))))
                        .collect(Collectors.toList());
                return page(rows, p.get("Index"), p.get("PageSize"), 10);
            }
            case "DiDiApi/GetStockList": {
                String k = nz(p.get("KeyWord")).trim().toUpperCase();
                List<Map<String, Object>> rows = stocks.values().stream()
                        .filter(s -> s.Code.contains(k) || s.Symbol.toUpperCase().contains(k) || s.Name.contains(k))
                        .map(s -> row("Symbol", s.Symbol, "Code", s.Code, "Name", s.Name)).collect(Collectors.toList());
                return page(rows, p.get("Index"), p.get("PageSize"), 100);
            }
            case "DiDiApi/EditFocus": case "DiDiApi/CheckFocus": {
                User u = user(p.get("UserID"));
                Set<String> set; String key;
                if (p.containsKey("StockCode")) { set = u.focusStocks; key = stock(p.get("StockCode")).Code; }
                else { set = u.focusUsers; key = user(p.get("FocusMan")).ID; if (key.equals(u.ID) && name.endsWith("EditFocus")) throw new Fail("不能关注自己"); }
                if (name.endsWith("CheckFocus")) return set.contains(key);
                if ("Y".equals(p.get("IsValid"))) set.add(key); else set.remove(key);
                return set.contains(key);
            }
            case "DiDiApi/GetMyIncome": {
                User u = user(p.get("UserID"));
                LocalDate m = marketDay();
                return row("ID", u.ID, "Telephone", u.Telephone, "UserName", u.UserName, "CurrMonthIncome", money(income(u, m)),
                        "LastMonthIncome", money(income(u, m.minusMonths(1))), "TotalIncome", money(income(u, null)),
                        "NeedPayIncome", money(needPay(u)), "AccuracyRate7Day", rate(score(u, 7)), "AccuracyRate30Day", rate(score(u, 30)));
            }
            case "DiDiApi/PayMyIncome": {
                User u = user(p.get("UserID"));
                double amount = needPay(u);
                if (amount < 0.005) throw new Fail("没有可提现的收益");
                Withdrawal w = new Withdrawal();
                w.UserID = u.ID; w.Amount = money(amount); w.CreateTime = now();
                withdrawals.add(w);
                return row("ID", u.ID, "UserName", u.UserName, "NeedPayIncome", money(needPay(u)));
            }

            case "BaiTanApi/GetShopList": {
                User viewer = users.get(nz(p.get("UserID")));   // shops the viewer blocked are left out
                List<Map<String, Object>> rows = shops.stream().filter(s -> viewer == null || !viewer.noCareShops.contains(s.ID))
                        .sorted(Comparator.comparing((Shop s) -> s.CreateTime).reversed())
                        .map(s -> shopRow(s, viewer)).collect(Collectors.toList());
                return page(rows, p.get("Index"), p.get("PageSize"), 10);
            }
            case "BaiTanApi/GetMyShopFocusList": {
                User u = user(p.get("UserID"));
                List<Map<String, Object>> rows = u.focusShops.stream().map(this::shop).filter(s -> s != null)
                        .map(s -> shopRow(s, u)).collect(Collectors.toList());
                return page(rows, p.get("Index"), p.get("PageSize"), 10);
            }
            case "BaiTanApi/GetMyFocusShopMessageList": case "BaiTanApi/GetFragmentShopMessageList": {
                // posts of the shops the user follows, or the feed of all posts (KeyWord matches post or shop name); blocked shops left out
                User u = user(p.get("UserID"));
                String k = nz(p.get("KeyWord")).trim();
                boolean mine = name.endsWith("GetMyFocusShopMessageList");
                List<Map<String, Object>> rows = shopMessages.stream().filter(m -> m.Published && shop(m.ShopID) != null)
                        .filter(m -> mine ? u.focusShops.contains(m.ShopID) : !u.noCareShops.contains(m.ShopID)
                                && (m.ShopMsg.contains(k) || shop(m.ShopID).ShopName.contains(k)))
                        .sorted(Comparator.comparing((ShopMsg m) -> m.CreateTime).reversed()).map(m -> {
                            Map<String, Object> r = shopRow(shop(m.ShopID), u);
                            r.put("ID", m.ID); r.put("ShopMsg", m.ShopMsg); r.put("CreateTimeStr", m.CreateTime);
                            return r;
                        }).collect(Collectors.toList());
                return page(rows, p.get("Index"), p.get("PageSize"), 10);
            }
            case "BaiTanApi/GetShop": {
                Shop s = shopOf(p.get("UserID"));
                if (s == null) throw new Fail(404, "该用户还没有店铺");
                Map<String, Object> r = shopRow(s, null);
                r.put("FileList", files.stream().filter(f -> f.ShopID.equals(s.ID))
                        .map(f -> row("ID", f.ID, "ShopID", f.ShopID, "FilePath", f.FilePath)).collect(Collectors.toList()));
                return r;
            }
            case "BaiTanApi/AddNoCare": case "BaiTanApi/CheckShopFocus": case "BaiTanApi/AddShopFocus": case "BaiTanApi/DelShopFocus": {
                User u = user(p.get("UserID"));
                Shop s = shop(p.get("ShopID"));
                if (s == null) throw new Fail(404, "店铺不存在");
                if (name.endsWith("AddNoCare")) {
                    u.noCareShops.add(s.ID);
                    return true;
                }
                if (name.endsWith("AddShopFocus")) u.focusShops.add(s.ID);
                if (name.endsWith("DelShopFocus")) u.focusShops.remove(s.ID);
                return u.focusShops.contains(s.ID);
            }
            case "BaiTanApi/AddTouSu": {
                User u = user(p.get("UserID"));
                if (!java.util.Arrays.asList(TOUSU_TYPES).contains(nz(p.get("TouSuType")))) throw new Fail("请选择投诉类型");
                Complaint c = new Complaint();
                c.UserID = u.ID; c.TouSuType = p.get("TouSuType"); c.Remark = nz(p.get("Remark")); c.CreateUserTel = nz(p.get("CreateUserTel"));
                c.TempID = nz(p.get("TempID")); c.TempType = nz(p.get("TempType")); c.CreateTime = now();
                complaints.add(c);
                return true;
            }
            case "BaiTanApi/GetShopMessageList": {
                User u = user(p.get("UserID"));
                List<Map<String, Object>> rows = shopMessages.stream().filter(m -> m.UserID.equals(u.ID) && m.Published)
                        .sorted(Comparator.comparing((ShopMsg m) -> m.CreateTime).reversed())
                        .map(m -> row("ID", m.ID, "UserID", m.UserID, "ShopID", m.ShopID, "ShopMsg", m.ShopMsg, "CreateTimeStr", m.CreateTime, "VisitNum", m.VisitNum))
                        .collect(Collectors.toList());
                return page(rows, p.get("Index"), p.get("PageSize"), 10);
            }
            case "BaiTanApi/GetBT_ShopMessageID": {
                User u = user(p.get("UserID"));
                for (ShopMsg m : shopMessages) if (m.UserID.equals(u.ID) && !m.Published) return m.ID;   // the open draft
                ShopMsg m = new ShopMsg();
                Shop s = shopOf(u.ID);
                m.ID = nextId(); m.UserID = u.ID; m.ShopID = s == null ? "" : s.ID; m.ShopMsg = nz(p.get("ShopMsg")); m.CreateTime = now();
                shopMessages.add(m);
                return m.ID;
            }
            case "BaiTanApi/GetBT_ShopMessage": {
                ShopMsg m = shopMsg(p.get("ID"));
                if (m == null) throw new Fail(404, "动态不存在");
                return m.ShopMsg;
            }
            case "BaiTanApi/AddBT_ShopMessage": case "BaiTanApi/DeleteBT_ShopMessage": {
                User u = user(p.get("UserID"));
                ShopMsg m = shopMsg(p.get("ID"));
                if (m == null) throw new Fail(404, "动态不存在");
                if (!m.UserID.equals(u.ID)) throw new Fail(403, "只能修改自己的动态");
                if (name.endsWith("DeleteBT_ShopMessage")) return shopMessages.remove(m);
                if (!u.paid) throw new Fail(403, "您的会员已到期，请及时充值！");
                if (blank(p.get("ShopMsg"))) throw new Fail("消息内容不能为空");
                if (!m.Published) m.CreateTime = now();
                m.ShopMsg = p.get("ShopMsg"); m.Published = true;
                return true;
            }
            case "BaiTanApi/GetUserMsgList": {
                User u = user(p.get("UserID"));
                double[] at = position(u);
                List<Map<String, Object>> rows = notices.stream().filter(n -> n.UserID.equals(u.ID))
                        .sorted(Comparator.comparing((Notice n) -> n.CreateTime).reversed()).map(n -> {
                            User m = users.get(n.CreateManID); Shop s = shop(n.ShopID); ShopMsg sm = shopMsg(n.ShopMsgID);
                            return row("ID", n.ID, "Comment", n.Comment, "ParentID", "", "CreateManID", n.CreateManID,
                                    "CreateManName", m == null ? "已注销用户" : m.UserName, "Telephone", m == null ? "" : m.Telephone,
                                    "HeadImg", img("head" + n.CreateManID), "CreateTimeStr", n.CreateTime,
                                    "KeyID", "商铺".equals(n.KeyType) ? n.ShopID : n.ShopMsgID, "KeyType", n.KeyType, "ShopID", n.ShopID,
                                    "ShopName", s == null ? "" : s.ShopName, "ShopMsgID", n.ShopMsgID, "FlowerNum", String.valueOf(n.FlowerNum),
                                    "DistanceStr", distance(at, s), "EggNum", String.valueOf(n.EggNum), "UserID", n.UserID,
                                    "ShopMsg", sm == null ? "" : sm.ShopMsg);
                        }).collect(Collectors.toList());
                return page(rows, p.get("Index"), p.get("PageSize"), 10);
            }
            case "BaiTanApi/GetUserLetterList": {
                User u = user(p.get("UserID"));
                double[] at = position(u);
                List<Map<String, Object>> rows = letters.stream().filter(l -> l.ToUserID.equals(u.ID))
                        .sorted(Comparator.comparing((Letter l) -> l.CreateTime).reversed()).map(l -> {
                            User m = users.get(l.FromUserID); Shop s = shop(l.ShopID); ShopMsg sm = shopMsg(l.ShopMsgID);
                            return row("ID", l.ID, "Comment", l.Comment, "FromUserID", l.FromUserID, "ToUserID", l.ToUserID,
                                    "CreateManName", m == null ? "已注销用户" : m.UserName, "Telephone", m == null ? "" : m.Telephone,
                                    "HeadImg", img("head" + l.FromUserID), "CreateTimeStr", l.CreateTime, "ShopID", l.ShopID,
                                    "ShopName", s == null ? "" : s.ShopName, "ShopMsgID", l.ShopMsgID, "ShopMsg", sm == null ? "" : sm.ShopMsg,
                                    "DistanceStr", distance(at, s));
                        }).collect(Collectors.toList());
                return page(rows, p.get("Index"), p.get("PageSize"), 10);
            }
            case "BaiTanApi/DelUserMsg":
                if (!notices.removeIf(n -> n.ID.equals(nz(p.get("ID"))))) throw new Fail(404, "消息不存在");
                return true;
            case "BaiTanApi/DelUserLetter":
                if (!letters.removeIf(l -> l.ID.equals(nz(p.get("ID"))))) throw new Fail(404, "私信不存在");
                return true;
            default:
                return UNKNOWN;
        }
    }

    Map<String, Object> shopRow(Shop s, User viewer) {
        return row("ID", s.ID, "UserID", s.UserID, "ShopName", s.ShopName, "ShopStatus", s.ShopStatus, "ShopBeginTime", s.ShopBeginTime,
                "ShopEndTime", s.ShopEndTime, "ShopRate", s.ShopRate, "ShopDesc", s.ShopDesc, "LocationLongitudeStr", s.Lng,
                "LocationLatitudeStr", s.Lat, "IsValid", "Y", "ShopTelephone", s.ShopTelephone, "ShopCity", s.ShopCity,
                "ShopDistrict", s.ShopDistrict, "ShopTown", s.ShopTown, "ShopAddress", s.ShopAddress, "BuyUrl", "", "BuyTitle", "",
                "FocusCreateTimeStr", "", "ShopHeadImg", img("shop" + s.ID), "ShopMsg", "", "CreateTimeStr", s.CreateTime,
                "DistanceStr", viewer == null ? "" : distance(position(viewer), s), "ShopID", s.ID);
    }

    // ---------------------------------------------------------------- pages for WebViews

    static String esc(String s) {
        return nz(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
    static Reply html(String title, String body) {
        return new Reply(200, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>" + esc(title) + "</title></head><body><h3>"
                + esc(title) + "</h3>" + body + "</body></html>");
    }
    static String line(String label, String value) { return "<p>" + esc(label) + "：" + esc(value) + "</p>"; }

    Reply page(String method, String name, String arg, Map<String, String> p, byte[] body, String type) {
        switch (name) {
            case "Mobile/UserPrivate":
                return html("用户协议与隐私政策", privacy);
            case "Mobile/history": {
                Rela r = friends.stream().filter(x -> x.ID.equals(arg)).findFirst().orElse(null);
                if (r == null) return html("好友轨迹", "<p>好友关系不存在</p>");
                if (!users.get(r.Viewer).paid) return html("好友轨迹", "<p>查看好友轨迹仅对会员开放，请充值成为会员。</p>");
                if (!r.Agreed) return html("好友轨迹", "<p>对方尚未同意您查看其位置。</p>");
                User t = users.get(r.Target);
                StringBuilder b = new StringBuilder("<p>" + esc(blank(r.ViewerCalls) ? t.UserName : r.ViewerCalls) + "</p><ol>");
                footmarks.stream().filter(f -> f.UserID.equals(t.ID)).sorted(Comparator.comparing((FootMark f) -> f.CreateTime).reversed())
                        .forEach(f -> b.append("<li>").append(esc(f.CreateTime)).append(" ").append(esc(f.Address))
                                .append(" (").append(esc(f.GpsX)).append(",").append(esc(f.GpsY)).append(")</li>"));
                return html("好友轨迹", b.append("</ol>").toString());
            }
            case "mobile/ShareUrlEdit":
                return shareEdit(method, arg, p);
            case "Html/FileUpload.html":
                return fileUpload(method, p, body, type);
            case "Shop/Detail": {
                Shop s = shop(arg) != null ? shop(arg) : shopOf(arg);
                if (s == null) return html("商品详情", "<p>店铺不存在</p>");
                User viewer = users.get(nz(p.get("UserID")));
                StringBuilder b = new StringBuilder(line("状态", s.ShopStatus) + line("营业时间", s.ShopBeginTime + "-" + s.ShopEndTime + " " + s.ShopRate)
                        + "<p>" + esc(s.ShopDesc) + "</p>" + line("地址", s.ShopCity + s.ShopDistrict + s.ShopTown + s.ShopAddress)
                        + "<p>电话：<a href=\"tel:" + esc(s.ShopTelephone) + "\">" + esc(s.ShopTelephone) + "</a></p>"
                        + line("现场实拍", files.stream().filter(f -> f.ShopID.equals(s.ID)).count() + "图"));
                if (viewer != null) b.append(line("距离", distance(position(viewer), s))).append(line("关注", viewer.focusShops.contains(s.ID) ? "已关注" : "未关注"));
                b.append("<ul>");
                shopMessages.stream().filter(m -> m.ShopID.equals(s.ID) && m.Published).forEach(m -> b.append("<li><a href=\"/Shop/Msg/")
                        .append(esc(m.ID)).append("?UserID=").append(esc(p.get("UserID"))).append("\">").append(esc(m.ShopMsg)).append("</a></li>"));
                return html(s.ShopName, b.append("</ul>").toString());
            }
            case "Shop/Msg": {
                ShopMsg m = shopMsg(arg);
                if (m == null || !m.Published) return html("商品动态", "<p>动态不存在</p>");
                m.VisitNum++;
                Shop s = shop(m.ShopID);
                return html("商品动态", (s == null ? "" : "<p><a href=\"/Shop/Detail/" + esc(s.ID) + "\">" + esc(s.ShopName) + "</a></p>")
                        + "<p>" + esc(m.ShopMsg) + "</p>" + line("发布时间", m.CreateTime) + line("访问次数", String.valueOf(m.VisitNum))
                        + line("图片", files.stream().filter(f -> f.ShopID.equals(m.ID)).count() + "张"));
            }
            case "Mobile/Sharefm": {
                FootMark f = footmarks.stream().filter(x -> x.ID.equals(arg)).findFirst().orElse(null);
                if (f == null) return html("足迹分享", "<p>足迹不存在</p>");
                return html("足迹分享", line("用户", users.containsKey(f.UserID) ? users.get(f.UserID).UserName : "") + line("时间", f.CreateTime)
                        + line("地址", f.Address) + line("坐标", f.GpsX + "," + f.GpsY) + line("备注", f.Remark));
            }
            case "Mobile/DingWei": {
                Share s = shares.stream().filter(x -> x.ID.equals(arg)).findFirst().orElse(null);
                if (s == null || !users.containsKey(s.UserID)) return html("手机实时位置", "<p>分享不存在</p>");
                s.VisitNum++;
                if (LocalDateTime.parse(s.EndTime, TIME).isBefore(LocalDateTime.now())) return html("手机实时位置", "<p>该分享已于" + esc(s.EndTime) + "结束</p>");
                User u = users.get(s.UserID);
                double[] at = position(u);
                return html("手机实时位置", line("分享人", u.UserName) + line("留言", s.Remark)
                        + line("位置", at == null ? s.GpsX + "," + s.GpsY : at[0] + "," + at[1]) + line("结束时间", s.EndTime));
            }
            case "mobile/down": {
                User inviter = blank(arg) ? null : byInvite(arg);
                return html("星途寻迹", "<p>亲人、朋友、同事之间的实时定位。</p>"
                        + (inviter == null ? "" : line("推广码", inviter.InviteCode + "（充值时填写，时长延长20%）")));
            }
            case "Content/Images":
                return new Reply(200, "image/png", PNG);
            default:
                return null;
        }
    }

    /** mobile/ShareUrlEdit/{uid}[?itemId=]: creates, edits or deletes one share link, then calls wjf. */
    Reply shareEdit(String method, String uid, Map<String, String> p) {
        User u = users.get(uid);
        if (u == null) return html("位置分享", "<p>获取不到用户信息，请重新登录</p>");
        String itemId = nz(p.get("itemId"));
        Share s = shares.stream().filter(x -> x.ID.equals(itemId) && x.UserID.equals(u.ID)).findFirst().orElse(null);
        if (!itemId.isEmpty() && s == null) return html("位置分享", "<p>分享不存在</p>");
        String error = "";
        if (method.equals("POST")) {
            if ("del".equals(p.get("op")) && s != null) {
                shares.remove(s);
                return html("位置分享", "<p>删除成功</p><script>if(window.wjf)wjf.delContact();</script>");
            }
            LocalDateTime end = null;
            try { end = LocalDateTime.parse(nz(p.get("EndTime")).trim() + (nz(p.get("EndTime")).trim().length() == 16 ? ":00" : ""), TIME); } catch (Exception ignored) { }
            if (end == null || end.isBefore(LocalDateTime.now())) error = "结束时间应晚于现在，格式 yyyy-MM-dd HH:mm";
            else {
                if (s == null) {
                    s = new Share();
                    s.ID = nextId(); s.UserID = u.ID; s.CreateTime = now();
                    FootMark f = latestFootMark(u);
                    if (f != null) { s.GpsX = f.GpsX; s.GpsY = f.GpsY; s.Address = f.Address; }
                    shares.add(s);
                }
                s.EndTime = end.format(TIME); s.Remark = nz(p.get("Remark"));
                return html("位置分享", "<p>保存成功</p><script>if(window.wjf)wjf.updateContact();</script>");
            }
        }
        String endValue = s != null ? s.EndTime.substring(0, 16) : LocalDateTime.now().plusDays(1).format(TIME).substring(0, 16);
        return html(s == null ? "新建位置分享" : "修改位置分享", (error.isEmpty() ? "" : "<p>" + esc(error) + "</p>")
                + "<form method=\"post\" action=\"/mobile/ShareUrlEdit/" + esc(u.ID) + (s == null ? "" : "?itemId=" + esc(s.ID)) + "\">"
                + "<p>结束时间 <input name=\"EndTime\" value=\"" + esc(endValue) + "\"></p>"
                + "<p>留言 <input name=\"Remark\" value=\"" + esc(s == null ? "" : s.Remark) + "\"></p>"
                + "<p><button name=\"op\" value=\"save\">保存</button>"
                + (s == null ? "" : " <button name=\"op\" value=\"del\">删除</button>") + "</p></form>");
    }

    /** Html/FileUpload.html?ShopID=&FileType=: lists the files of a shop or shop post and takes new ones (multipart). */
    Reply fileUpload(String method, Map<String, String> p, byte[] body, String type) {
        String owner = nz(p.get("ShopID")), fileType = nz(p.get("FileType"));
        if (shopMsg(owner) == null && shop(owner) == null) return html("上传图片", "<p>参数错误</p>");
        String note = "";
        if (method.equals("POST") && type.contains("multipart/form-data")) {
            Matcher m = Pattern.compile("filename=\"([^\"]+)\"").matcher(new String(body, StandardCharsets.ISO_8859_1));
            int n = 0;
            while (m.find()) {
                FileRec f = new FileRec();
                f.ID = nextId(); f.ShopID = owner; f.FileType = fileType;
                f.FilePath = "Upload/" + owner + "/" + f.ID + "_" + new String(m.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                files.add(f);
                n++;
            }
            note = "<p>已上传" + n + "张</p>";
        }
        StringBuilder b = new StringBuilder(note + "<ul>");
        files.stream().filter(f -> f.ShopID.equals(owner)).forEach(f -> b.append("<li>").append(esc(f.FilePath)).append("</li>"));
        return html("上传图片", b + "</ul><form method=\"post\" enctype=\"multipart/form-data\" action=\"/Html/FileUpload.html?ShopID="
                + esc(owner) + "&amp;FileType=" + esc(fileType) + "\"><input type=\"file\" name=\"file\" accept=\"image/*\" multiple>"
                + " <button>上传</button></form>");
    }
}
