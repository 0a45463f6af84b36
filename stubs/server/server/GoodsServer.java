/*
 * Stands in for the app's server (the goods-source and dispatch platform it talks to over HTTP; see
 * shared/DESIGN.md). It answers every endpoint of DESIGN.md's table from state kept in memory, loaded
 * at start from stubs/server/seed.json (system property "seed" overrides the path). Start it with
 * `java -cp <fastjson jar>:<classes> server.GoodsServer [port]` (8090 by default), or from a test with
 * GoodsServer.start(0). Verification codes are printed to the log as "SMS <mobile>: 验证码是<code>".
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GoodsServer {

    private static final String APK = "download/goodscz-app-release.apk";
    private static final List<String> OPEN = Arrays.asList("login", "gainVerifyCode", "register");

    private final HttpServer http;
    private final JSONObject db;
    private final Map<String, JSONObject> sessions = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();          // mobile -> last code sent
    private final Map<Integer, JSONObject> registrations = new HashMap<>(); // seqId -> mobile, code
    private final Random random = new Random();
    private int registered;

    /** One request: its fields, its account (null before login) and the address it came to. */
    private static class Req {
        JSONObject p = new JSONObject();
        Map<String, String> form = new HashMap<>();
        Map<String, byte[]> files = new HashMap<>();
        Map<String, String> fileNames = new HashMap<>();
        JSONObject acct;
        String base;
        String cookie;
    }

    /** One answer: code, message, data (JSON text, or a plain string for 150), itemCount. */
    private static class Ans {
        int code;
        String message;
        Object data;
        int itemCount;

        Ans(int code, String message, Object data, int itemCount) {
            this.code = code;
            this.message = message;
            this.data = data;
            this.itemCount = itemCount;
        }
    }

    public static void main(String[] args) throws IOException {
        GoodsServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("GoodsServer listening on port " + s.port());
    }

    public static GoodsServer start(int port) throws IOException {
        return new GoodsServer(port);
    }

    private GoodsServer(int port) throws IOException {
        String seed = System.getProperty("seed", "stubs/server/seed.json");
        db = JSON.parseObject(new String(Files.readAllBytes(Paths.get(seed)), StandardCharsets.UTF_8));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    // ---------------------------------------------------------------- HTTP

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.endsWith(APK)) {
                send(ex, 200, "application/vnd.android.package-archive", "stand-in for the app's release package\n".getBytes(StandardCharsets.UTF_8), null);
                return;
            }
            Req r = read(ex);
            String endpoint = path.substring(path.lastIndexOf('/') + 1);
            Ans a = answer(endpoint, r);
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("code", a.code);
            out.put("message", a.message);
            out.put("data", a.data == null || a.data instanceof String ? a.data : JSON.toJSONString(a.data));
            out.put("itemCount", a.itemCount);
            send(ex, 200, "application/json; charset=UTF-8", JSON.toJSONString(out, SerializerFeature.WriteMapNullValue).getBytes(StandardCharsets.UTF_8), r.cookie);
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8), null);
        }
    }

    private void send(HttpExchange ex, int status, String type, byte[] body, String cookie) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if (cookie != null) {
            ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + cookie + "; Path=/");
        }
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private Req read(HttpExchange ex) throws IOException {
        Req r = new Req();
        String host = ex.getRequestHeaders().getFirst("Host");
        r.base = "http://" + (host != null ? host : "127.0.0.1:" + port()) + "/";
        decodeForm(ex.getRequestURI().getRawQuery(), r.form);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            multipart(body, type, r);
        } else if (body.length > 0) {
            decodeForm(new String(body, StandardCharsets.UTF_8), r.form);
        }
        String postdata = r.form.get("postdata");
        if (postdata != null && postdata.trim().startsWith("{")) {
            r.p = JSON.parseObject(postdata);
        }
        String cookies = ex.getRequestHeaders().getFirst("Cookie");
        Matcher m = Pattern.compile("JSESSIONID=([^;\\s]+)").matcher(cookies == null ? "" : cookies);
        if (m.find() && sessions.containsKey(m.group(1))) {
            r.acct = sessions.get(m.group(1));
        }
        return r;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void decodeForm(String text, Map<String, String> into) throws UnsupportedEncodingException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            into.put(URLDecoder.decode(k, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** Splits a multipart/form-data body into text fields and file parts. */
    private static void multipart(byte[] body, String type, Req r) {
        String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "").split(";")[0].trim();
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(Pattern.quote("--" + boundary))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) {
                continue;
            }
            String head = part.substring(0, h);
            String content = part.substring(h + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(head);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (!name.find()) {
                continue;
            }
            byte[] raw = content.getBytes(StandardCharsets.ISO_8859_1);
            if (file.find()) {
                r.files.put(name.group(1), raw);
                r.fileNames.put(name.group(1), new String(file.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            } else {
                r.form.put(name.group(1), new String(raw, StandardCharsets.UTF_8));
            }
        }
    }

    // ---------------------------------------------------------------- endpoints

    private Ans answer(String endpoint, Req r) throws Exception {
        JSONObject cfg = db.getJSONObject("config");
        String apkUrl = r.base + APK;
        Integer ver = null;
        try {
            ver = Integer.valueOf(r.form.get("ver").trim());
        } catch (Exception ignored) {
            // no ver: nothing to compare
        }
        boolean old = ver != null && ver < cfg.getIntValue("minVersion");
        if (old && !"login".equals(endpoint)) {
            return new Ans(150, "版本过低，请更新", apkUrl + "@@" + apkUrl, 0);
        }
        if (r.acct == null && !OPEN.contains(endpoint)) {
            return new Ans(100, "请先登录", null, 0);
        }
        JSONObject p = r.p;
        JSONObject acct = r.acct;
        JSONObject company = acct == null ? null : find("companies", "id", acct.get("companyId"));
        Integer cid = company == null ? null : company.getInteger("id");
        switch (endpoint) {
            case "login": {
                JSONObject a = find("accounts", "loginName", p.getString("loginName"));
                if (a == null || !a.getString("password").equals(p.getString("password"))) {
                    return new Ans(110, "用户名或密码错误", null, 0);
                }
                r.cookie = UUID.randomUUID().toString().replace("-", "");
                sessions.put(r.cookie, a);
                JSONObject d = new JSONObject();
                d.put("versionUpdate", old ? "Y" : "N");
                d.put("versionTsUpdate", ver != null && ver < cfg.getIntValue("latestVersion") ? "Y" : "N");
                d.put("versionUrl", apkUrl);
                d.put("loginInfo", cfg.getString("updateInfo"));
                d.put("userName", a.getString("userName"));
                return ok("登录成功", d);
            }
            case "location.update": {
                JSONObject pos = new JSONObject();
                pos.put("position", p.get("position"));
                pos.put("lng", p.get("lng"));
                pos.put("lat", p.get("lat"));
                pos.put("time", now());
                acct.put("lastPosition", pos);
                return ok(null, null);
            }
            case "staffQuery": {
                JSONObject d = new JSONObject();
                d.put("Contact_Mobile", company != null ? company.getString("contactMobile") : acct.getString("loginName"));
                d.put("Contact_Name", company != null ? company.getString("contactName") : acct.getString("userName"));
                d.put("Company_Name", company != null ? company.getString("name") : "");
                return ok(null, d);
            }
            case "versionQuery": {
                JSONObject d = new JSONObject();
                d.put("versionNum", cfg.getIntValue("latestVersion"));
                d.put("apkUrl", apkUrl);
                d.put("updateUrl", apkUrl);
                return ok(null, d);
            }
            case "gainVerifyCode": {
                String mobile = p.getString("loginName");
                if (blank(mobile) || find("accounts", "loginName", mobile) != null) {
                    return new Ans(140, blank(mobile) ? "请输入手机号码" : "该手机号已注册", null, 0);
                }
                int seqId = ++registered;
                JSONObject reg = new JSONObject();
                reg.put("mobile", mobile);
                reg.put("code", sms(mobile));
                registrations.put(seqId, reg);
                JSONObject d = new JSONObject();
                d.put("seqId", seqId);
                return ok("验证码已发送,请注意查收", d);
            }
            case "register": {
                JSONObject reg = registrations.get(p.getInteger("registerId"));
                String mobile = p.getString("loginName");
                if (reg == null || !reg.getString("mobile").equals(mobile) || !reg.getString("code").equals(p.getString("verifyCode"))) {
                    return new Ans(140, "验证码错误", null, 0);
                }
                if (find("accounts", "loginName", mobile) != null) {
                    return new Ans(140, "该手机号已注册", null, 0);
                }
                JSONObject a = new JSONObject();
                a.put("id", nextId("accounts", "id"));
                a.put("loginName", mobile);
                a.put("password", p.getString("password"));
                a.put("userName", p.getString("userName"));
                a.put("tuiguangren", p.getString("tuiguangren"));
                a.put("companyId", null);
                a.put("audited", false);
                table("accounts").add(a);
                registrations.remove(p.getInteger("registerId"));
                return ok("注册成功，请等待审核", null);
            }
            case "selectBankInfo": {
                if (company == null) {
                    return new Ans(0, null, null, 0);
                }
                JSONObject d = (JSONObject) company.getJSONObject("bank").clone();
                d.put("contact_mobile", company.getString("contactMobile"));
                return ok(null, d);
            }
            case "gainVerifyCodeUpdate":
                sms(p.getString("contactMobile"));
                return ok("验证码已发送,请注意查收", null);
            case "processBankInfo": {
                String mobile = unescape(p.getString("contactMobile"));
                String code = unescape(p.getString("verifyCode"));
                if (company == null || code == null || !code.equals(codes.get(mobile))) {
                    return new Ans(140, company == null ? "账户未审核，不能设置银行卡" : "验证码错误", null, 0);
                }
                codes.remove(mobile);
                JSONObject bank = company.getJSONObject("bank");
                bank.put("bank_num", unescape(p.getString("bankCardNumber")));
                bank.put("bank_name", unescape(p.getString("bankName")));
                bank.put("bank_province_city", unescape(p.getString("bankProvinceCity")));
                bank.put("bank_owner", unescape(p.getString("bankOwner")));
                return ok("银行卡信息修改成功", bank);
            }
            case "getOrderList": {
                Integer pid = p.getInteger("publishId");
                if (pid != null) {
                    JSONObject g = find("goods", "publishId", pid);
                    return g == null ? list(new ArrayList<>(), 0, 1) : list(Arrays.asList(goodsView(g, cid)), 0, 1);
                }
                List<Object> rows = new ArrayList<>();
                for (JSONObject g : rows("goods", g -> dbl(g.get("weight")) > 0 && matches(g, p))) {
                    rows.add(0, goodsView(g, cid));
                }
                return list(rows, p.getIntValue("fromRow"), p.getIntValue("toRow"));
            }
            case "gainDeliveryCount": {
                Integer pid = p.getInteger("publishId");
                int n = rows("deliveries", d -> {
                    JSONObject o = find("orders", "transId", d.get("transId"));
                    return same(o.get("companyId"), cid) && same(o.get("publishId"), pid)
                            && Arrays.asList("10", "20", "30").contains(d.getString("status"));
                }).size();
                return new Ans(1, null, null, n);
            }
            case "confirmResource":
                return confirmResource(p, acct, cid);
            case "myOrderList": {
                List<Object> rows = new ArrayList<>();
                for (JSONObject o : rows("orders", o -> same(o.get("companyId"), cid))) {
                    rows.add(0, orderView(o));
                }
                return list(rows, p.getIntValue("fromRow"), p.getIntValue("toRow"));
            }
            case "getDispatch": {
                JSONObject o = companyRow("orders", "transId", p.get("transId"), cid);
                String refusal = o == null ? "运输订单不存在!" : dispatchRefusal(o);
                if (refusal != null) {
                    return new Ans(1, refusal, null, 0);
                }
                JSONObject d = new JSONObject();
                d.put("weight", remaining(o));
                for (String k : new String[]{"ifBrokerPeopleFlag", "brokerPeopleTollType", "brokerPeopleTollRatio", "brokerPeopleTollAmount"}) {
                    d.put(k, o.get(k));
                }
                return ok(null, d);
            }
            case "allocationFreight":
                return allocationFreight(p, cid);
            case "getDeliveryList":
            case "refreshDeliveryList": {
                Integer did = p.getInteger("deliveryId");
                Integer pid = p.getInteger("publishId");
                String name = p.getString("driverName");
                String plate = p.getString("vehicleId");
                List<Object> rows = new ArrayList<>();
                for (JSONObject d : rows("deliveries", d -> {
                    JSONObject o = find("orders", "transId", d.get("transId"));
                    return same(o.get("companyId"), cid) && (did == null || same(d.get("deliveryId"), did))
                            && (pid == null || same(o.get("publishId"), pid))
                            && (blank(name) || find("drivers", "id", d.get("driverId")).getString("name").contains(name.trim()))
                            && (blank(plate) || find("vehicles", "id", d.get("vehicleId")).getString("num").contains(plate.trim()));
                })) {
                    rows.add(0, deliveryView(d));
                }
                return did != null ? list(rows, 0, 1) : list(rows, p.getIntValue("fromRow"), p.getIntValue("toRow"));
            }
            case "getRevokeDelicvery": {
                JSONObject d = delivery(p.get("deliveryId"), cid);
                if (d == null || !"10".equals(d.getString("status"))) {
                    return new Ans(140, "只有待取单的调度单才能撤销", null, 0);
                }
                d.put("status", "00");
                settleOrderStatus(find("orders", "transId", d.get("transId")));
                return ok("撤销成功", null);
            }
            case "updateDeliveryStatus": {
                JSONObject d = delivery(p.get("deliveryId"), cid);
                String to = p.getString("status");
                String from = d == null ? null : d.getString("status");
                if (!("10".equals(from) && "20".equals(to)) && !("20".equals(from) && "30".equals(to))) {
                    return new Ans(140, "调度单状态已变更，不能进行此操作", null, 0);
                }
                if ("30".equals(to)) {
                    Double w = dbl(p.get("truckLoadingWeight"));
                    d.put("truckLoadingWeight", w != null ? w : p.get("truckLoadingWeight"));
                }
                d.put("status", to);
                return ok("操作成功!", null);
            }
            case "updataBrokerCharge": {
                JSONObject d = delivery(p.get("deliveryId"), cid);
                if (d == null) {
                    return new Ans(140, "调度单不存在", null, 0);
                }
                d.put("brokerPeopleTollType", p.getString("BrokerPeopleTollType"));
                d.put("brokerPeopleTollAmount", p.getString("BrokerPeopleTollAmount"));
                d.put("brokerPeopleTollRatio", p.getString("BrokerPeopleTollRatio"));
                return ok("分润修改成功", null);
            }
            case "uploadVoucher": {
                JSONObject d = delivery(p.get("deliveryId"), cid);
                byte[] file = r.files.get("file");
                if (d == null || file == null || file.length == 0) {
                    return new Ans(140, d == null ? "调度单不存在" : "请选择凭证图片", null, 0);
                }
                d.put("voucherName", r.fileNames.get("file"));
                d.put("voucherSize", file.length);
                d.put("voucher", file);
                return ok("凭证上传成功", null);
            }
            case "staffSettle": {
                JSONObject d = delivery(p.get("deliveryId"), cid);
                if (d == null) {
                    return new Ans(140, "调度单不存在", null, 0);
                }
                d.put("settleWeight", dbl(p.get("settleWeight")));
                d.put("settlePrice", dbl(p.get("settlePrice")));
                d.put("settleAmount", dbl(p.get("settleAmount")));
                d.put("settleStatus", p.getString("settleStatus"));
                return ok("结算成功", null);
            }
            case "getStaffBillList":
                return bills(p, acct, company);
            case "selectdriver":
                return list(drivers(cid, p.getString("name"), false), 0, 0);
            case "updatedriverstatus": {
                JSONObject dr = companyRow("drivers", "id", p.get("driver_id"), cid);
                if (dr == null) {
                    return new Ans(140, "没有该司机", null, 0);
                }
                dr.put("status", p.getString("status"));
                return list(drivers(cid, null, false), 0, 0);
            }
            case "SelectExtreCar": {
                JSONObject dr = find("drivers", "phone", p.getString("phone"));
                if (dr == null) {
                    return new Ans(140, "没有该司机", null, 0);
                }
                JSONObject d = new JSONObject();
                d.put("user_name", dr.getString("name"));
                d.put("login_name", dr.getString("phone"));
                d.put("id_num", dr.getString("idNum"));
                d.put("create_date", dr.getString("createDate"));
                d.put("user_status", "20".equals(dr.getString("assertStatus")) ? "已认证" : "未认证");
                d.put("driver_id", dr.getString("id"));
                return ok(null, d);
            }
            case "insertCar": {
                JSONObject dr = find("drivers", "id", p.get("driver_id"));
                if (dr == null || cid == null) {
                    return new Ans(140, "没有该司机", null, 0);
                }
                dr.put("companyId", cid);
                dr.put("status", p.getString("status"));
                return ok("收纳成功", null);
            }
            case "getDeliveryMes": {
                JSONObject v = companyRow("vehicles", "id", p.get("vehicleId"), cid);
                List<Object> rows = drivers(cid, null, true);
                for (Object m : rows) {
                    ((JSONObject) m).put("ifRed", v != null && same(v.get("driverId"), ((JSONObject) m).get("id")) ? "1" : "0");
                }
                return list(rows, 0, 0);
            }
            case "searhDriver":
                return list(drivers(cid, p.getString("name"), true), 0, 0);
            case "Maintenance": {
                String plate = p.getString("value_input");
                if (blank(plate)) {
                    return list(vehicles(cid, null, null, false), 0, 0);
                }
                JSONObject v = companyRow("vehicles", "num", plate, cid);
                if (v == null) {
                    return new Ans(0, null, null, 0);
                }
                JSONObject car = carView(v);
                JSONObject d = new JSONObject();
                d.put("seq_id", v.getString("id"));
                d.put("STATUS", v.getString("status"));
                for (String k : new String[]{"VEHICLE_NUM", "VEHICLE_TYPE", "TONNAGE", "CONTACT_NAME", "v_mobile", "STATUS_DESC", "count"}) {
                    d.put(k, car.get(k));
                }
                return ok(null, d);
            }
            case "updatecarstatus": {
                JSONObject v = p.get("vehicleId") != null ? companyRow("vehicles", "id", p.get("vehicleId"), cid)
                        : p.get("seq_id") != null ? companyRow("vehicles", "id", p.get("seq_id"), cid)
                        : companyRow("vehicles", "num", p.get("value_input"), cid);
                if (v == null) {
                    return new Ans(140, "没有该车辆", null, 0);
                }
                v.put("status", p.getString("status"));
                return list(vehicles(cid, null, null, false), 0, 0);
            }
            case "updataVehicleNumber": {
                JSONObject v = companyRow("vehicles", "id", p.get("vehicleId"), cid);
                if (v == null) {
                    return new Ans(140, "没有该车辆", null, 0);
                }
                v.put("vehicleNo", p.getString("vehicleNo"));
                return list(vehicles(cid, null, null, false), 0, 0);
            }
            case "ExtraDriver": {
                JSONObject v = find("vehicles", "num", p.getString("value_input"));
                if (v == null) {
                    return new Ans(140, "没有该车辆", null, 0);
                }
                JSONObject d = new JSONObject();
                d.put("contactName", v.getString("contactName"));
                d.put("contactMoblie", v.getString("mobile"));
                d.put("vehicleNum", v.getString("num"));
                d.put("vehicleType", v.getString("type"));
                d.put("tonnage", v.getString("tonnage"));
                d.put("seq_id", cid == null ? null : String.valueOf(cid));
                d.put("vehicleId", v.getString("id"));
                d.put("user_id", v.getString("userId"));
                return ok(null, d);
            }
            case "ExtreaCar":
            case "acceptCarToDriver": {
                JSONObject v = find("vehicles", "id", p.get("vehicleId"));
                if (v == null || cid == null) {
                    return new Ans(140, "没有该车辆", null, 0);
                }
                v.put("companyId", cid);
                v.put("status", p.getString("status"));
                if (!blank(p.getString("serialNumber"))) {
                    v.put("vehicleNo", p.getString("serialNumber"));
                }
                if ("acceptCarToDriver".equals(endpoint)) {
                    v.put("driverId", p.getInteger("user_id"));
                    return ok("绑定成功", null);
                }
                return ok("收纳成功", null);
            }
            case "getNumberMes":
                return list(vehicles(cid, null, null, true), 0, 0);
            case "searhVeichnum":
                return list(vehicles(cid, p.getString("name"), p.getString("vehicleNo"), true), 0, 0);
            default:
                return new Ans(140, "未知的接口: " + endpoint, null, 0);
        }
    }

    private Ans confirmResource(JSONObject p, JSONObject acct, Integer cid) {
        if (!acct.getBooleanValue("audited") || cid == null) {
            return new Ans(120, "您的账户还未审核通过，请等待审核", null, 0);
        }
        if (rows("vehicles", v -> same(v.get("companyId"), cid) && "20".equals(v.getString("status"))
                && "20".equals(v.getString("assertStatus"))).isEmpty()) {
            return new Ans(130, "您还没有可用的车辆，请先添加并启用车辆", null, 0);
        }
        JSONObject g = find("goods", "publishId", p.get("publishId"));
        boolean quote = "1".equals(p.getString("qbType"));
        Double w = dbl(p.get("weight"));
        if (g == null || dbl(g.get("weight")) <= 0) {
            return new Ans(140, "该货源已被抢完", null, 0);
        }
        if (!"1".equals(g.getString("docuPriSec")) || quote != "1".equals(g.getString("qbType"))) {
            return new Ans(140, quote ? "该货源不能报价" : "该货源不能抢单", null, 0);
        }
        if (quote && "1".equals(goodsView(g, cid).getString("ifQuote"))) {
            return new Ans(140, "您已对该货源报过价", null, 0);
        }
        if (w == null || w <= 0 || w > dbl(g.get("weight")) + 1e-9) {
            return new Ans(140, "重量须大于0且不能超过剩余重量" + dbl(g.get("weight")) + "吨", null, 0);
        }
        g.put("weight", round(dbl(g.get("weight")) - w));
        JSONObject o = new JSONObject();
        o.put("transId", nextId("orders", "transId"));
        o.put("publishId", g.getInteger("publishId"));
        o.put("companyId", cid);
        o.put("status", "10");
        o.put("initWeight", w);
        o.put("qty", dbl(p.get("qty")));
        o.put("price", quote ? dbl(p.get("price")) : dbl(g.get("price")));
        o.put("qbType", quote ? "1" : "0");
        o.put("createDate", now());
        o.put("ifBrokerPeopleFlag", "N");
        table("orders").add(o);
        return ok(quote ? "报价成功" : "抢单成功", orderView(o));
    }

    private Ans allocationFreight(JSONObject p, Integer cid) {
        JSONObject o = companyRow("orders", "transId", p.get("transId"), cid);
        String refusal = o == null ? "运输订单不存在!" : dispatchRefusal(o);
        if (refusal != null) {
            return new Ans(140, refusal, null, 0);
        }
        Double w = dbl(p.get("dispatchWeight"));
        if (w == null || w <= 0 || w > remaining(o) + 1e-9) {
            return new Ans(140, "调度重量须大于0且不能超过可调度重量" + remaining(o) + "吨", null, 0);
        }
        JSONObject driver = companyRow("drivers", "id", p.get("driverId"), cid);
        JSONObject vehicle = companyRow("vehicles", "id", p.get("vehicleId"), cid);
        if (driver == null || vehicle == null) {
            return new Ans(140, driver == null ? "请选择司机!" : "请选择车辆!", null, 0);
        }
        JSONObject d = new JSONObject();
        d.put("deliveryId", nextId("deliveries", "deliveryId"));
        d.put("transId", o.getInteger("transId"));
        d.put("driverId", driver.getInteger("id"));
        d.put("vehicleId", vehicle.getInteger("id"));
        d.put("weight", w);
        d.put("qty", dbl(p.get("carriageQuantity")));
        d.put("status", "10");
        d.put("createDate", now());
        d.put("ifBrokerPeopleTollFlag", o.getString("ifBrokerPeopleFlag"));
        if ("Y".equals(o.getString("ifBrokerPeopleFlag"))) {
            d.put("brokerPeopleTollType", p.getString("brokerPeopleTollType"));
            d.put("brokerPeopleTollRatio", p.getString("brokerPeopleTollRatio"));
            d.put("brokerPeopleTollAmount", p.getString("brokerPeopleTollAmount"));
        }
        table("deliveries").add(d);
        settleOrderStatus(o);
        return ok("操作成功!", deliveryView(d));
    }

    /** StaffBilling rows per goods type: issued (goods sources), grabbed (orders), dispatched weight. */
    private Ans bills(JSONObject p, JSONObject acct, JSONObject company) {
        String from = p.getString("rqStart");
        String to = p.getString("rqEnd");
        Predicate<Object> in = t -> {
            String s = String.valueOf(t);
            return (blank(from) || s.compareTo(from) >= 0)
                    && (blank(to) || s.substring(0, Math.min(s.length(), to.length())).compareTo(to) <= 0);
        };
        Integer cid = company == null ? null : company.getInteger("id");
        Map<String, JSONObject> byType = new LinkedHashMap<>();
        for (JSONObject g : table("goods").toJavaList(JSONObject.class)) {
            if (in.test(g.get("createDate"))) {
                add(byType, g.getString("goodTypeDesc"), "init", dbl(g.get("initWeight")));
            }
        }
        for (JSONObject o : rows("orders", o -> same(o.get("companyId"), cid) && in.test(o.get("createDate")))) {
            add(byType, find("goods", "publishId", o.get("publishId")).getString("goodTypeDesc"), "saled", dbl(o.get("initWeight")));
        }
        for (JSONObject d : rows("deliveries", d -> !"00".equals(d.getString("status")) && in.test(d.get("createDate")))) {
            JSONObject o = find("orders", "transId", d.get("transId"));
            if (same(o.get("companyId"), cid)) {
                add(byType, find("goods", "publishId", o.get("publishId")).getString("goodTypeDesc"), "tran", dbl(d.get("weight")));
            }
        }
        List<Object> rows = new ArrayList<>();
        for (Map.Entry<String, JSONObject> e : byType.entrySet()) {
            JSONObject b = e.getValue();
            b.put("goodTypeDesc", e.getKey());
            b.put("companyName", company == null ? "" : company.getString("name"));
            b.put("tuiguangren", acct.getString("tuiguangren"));
            rows.add(b);
        }
        return list(rows, p.getIntValue("fromRow"), p.getIntValue("toRow"));
    }

    private static void add(Map<String, JSONObject> byType, String type, String key, Double w) {
        JSONObject b = byType.computeIfAbsent(type, k -> {
            JSONObject n = new JSONObject();
            for (String s : new String[]{"init", "saled", "tran"}) {
                n.put(s + "Qt", 0);
                n.put(s + "Weight", 0.0);
            }
            return n;
        });
        b.put(key + "Qt", b.getIntValue(key + "Qt") + 1);
        b.put(key + "Weight", round(b.getDoubleValue(key + "Weight") + (w == null ? 0 : w)));
    }

    // ---------------------------------------------------------------- views (the app's beans and maps)

    /** ResourceOrd. */
    private JSONObject goodsView(JSONObject g, Integer cid) {
        JSONObject r = (JSONObject) g.clone();
        for (String k : new String[]{"getOrder", "dept", "dest"}) {
            r.remove(k);
        }
        r.put("getOrderPlate", place(g, "getOrder").getString("plate"));
        r.put("startPlate", place(g, "dept").getString("plate"));
        r.put("endPlate", place(g, "dest").getString("plate"));
        Double w = dbl(g.get("weight"));
        Double price = dbl(g.get("price"));
        r.put("amount", price == null ? null : round(w * price));
        r.put("detachableDis", "剩余:" + w + "吨");
        r.putIfAbsent("priPublishId", 0);
        r.putIfAbsent("combinedNumber", 1);
        boolean quoted = !rows("orders", o -> same(o.get("companyId"), cid) && same(o.get("publishId"), g.get("publishId"))
                && "1".equals(o.getString("qbType"))).isEmpty();
        r.put("ifQuote", quoted ? "1" : "0");
        return r;
    }

    /** Order (a transport order). */
    private JSONObject orderView(JSONObject o) {
        JSONObject g = find("goods", "publishId", o.get("publishId"));
        JSONObject c = find("companies", "id", o.get("companyId"));
        JSONObject r = new JSONObject();
        for (String k : new String[]{"goodTypeDesc", "prodDesc", "billSender", "billSenderMobile", "remark", "combinedNumber"}) {
            r.put(k, g.get(k));
        }
        r.putAll(o);
        r.remove("createDate");
        r.remove("companyId");
        r.put("startPlate", place(g, "dept").getString("plate"));
        r.put("endPlate", place(g, "dest").getString("plate"));
        r.putIfAbsent("combinedNumber", 1);
        double init = dbl(o.get("initWeight"));
        double price = o.get("price") == null ? 0 : dbl(o.get("price"));
        r.put("weight", remaining(o));
        r.put("dispatchWeight", round(init - remaining(o)));
        r.put("amount", round(init * price));
        r.put("initAmount", round(init * price));
        r.put("dispatchAmount", round((init - remaining(o)) * price));
        r.put("docuPriSec", "00".equals(o.getString("status")) ? "0" : "1");
        r.put("status_desc", status("orders", o.getString("status")));
        r.put("create_date", o.getString("createDate"));
        r.put("companyId", c.getInteger("id"));
        r.put("company_name", c.getString("name"));
        r.put("contact_mobile", c.getString("contactMobile"));
        return r;
    }

    /** OwnerDelivery (a dispatch order). */
    private JSONObject deliveryView(JSONObject d) {
        JSONObject o = find("orders", "transId", d.get("transId"));
        JSONObject g = find("goods", "publishId", o.get("publishId"));
        JSONObject driver = find("drivers", "id", d.get("driverId"));
        JSONObject vehicle = find("vehicles", "id", d.get("vehicleId"));
        JSONObject r = new JSONObject();
        for (String k : new String[]{"goodTypeDesc", "prodDesc", "billSender", "billSenderMobile", "remark", "pickupDate"}) {
            r.put(k, g.get(k));
        }
        r.put("publishId", o.getInteger("publishId"));
        r.put("price", o.get("price"));
        r.putAll(d);
        r.remove("voucher");
        r.put("statusDis", status("deliveries", d.getString("status")));
        r.put("amount", o.get("price") == null ? null : round(dbl(d.get("weight")) * dbl(o.get("price"))));
        r.put("driverName", driver.getString("name"));
        r.put("driverMobile", driver.getString("phone"));
        r.put("vehicleNum", vehicle.getString("num"));
        r.put("getOrderPlate", place(g, "getOrder").getString("plate"));
        r.put("startPlate", place(g, "dept").getString("plate"));
        r.put("endPlate", place(g, "dest").getString("plate"));
        r.put("getOrderAddress", place(g, "getOrder").getJSONObject("addressJSON").toJSONString());
        r.put("deptAddress", place(g, "dept").getJSONObject("addressJSON").toJSONString());
        r.put("destAddress", place(g, "dest").getJSONObject("addressJSON").toJSONString());
        r.putIfAbsent("ifBrokerPeopleTollFlag", "N");
        return r;
    }

    /** Modeldriver rows, or (asMap) the id/name/phone/status/assertStatus maps of getDeliveryMes and searhDriver. */
    private List<Object> drivers(Integer cid, String name, boolean asMap) {
        List<Object> out = new ArrayList<>();
        for (JSONObject dr : rows("drivers", dr -> same(dr.get("companyId"), cid) && cid != null
                && (blank(name) || dr.getString("name").contains(name)))) {
            JSONObject m = new JSONObject();
            m.put("id", dr.getInteger("id"));
            m.put("name", dr.getString("name"));
            m.put("phone", dr.getString("phone"));
            if (asMap) {
                m.put("status", dr.getString("status"));
                m.put("assertStatus", dr.getString("assertStatus"));
            } else {
                m.put("platformId", dr.getString("platformId"));
                m.put("STATUS_DESC", status("drivers", dr.getString("status")));
                m.put("count", busy("driverId", dr.get("id")) ? "装载" : "空闲");
                m.put("create_time", dr.getString("createDate"));
            }
            out.add(m);
        }
        return out;
    }

    /** ModelCar rows, or (asMap) the maps of getNumberMes and searhVeichnum. */
    private List<Object> vehicles(Integer cid, String num, String no, boolean asMap) {
        List<Object> out = new ArrayList<>();
        for (JSONObject v : rows("vehicles", v -> same(v.get("companyId"), cid) && cid != null
                && (blank(num) || v.getString("num").contains(num)) && (blank(no) || String.valueOf(v.get("vehicleNo")).contains(no)))) {
            if (!asMap) {
                out.add(carView(v));
                continue;
            }
            JSONObject m = new JSONObject();
            m.put("vehicleId", v.getInteger("id"));
            m.put("vehicleNum", v.getString("num"));
            m.put("vehicleNo", v.getString("vehicleNo"));
            m.put("tonnage", v.getString("tonnage"));
            m.put("status", v.getString("status"));
            m.put("assertStatus", v.getString("assertStatus"));
            out.add(m);
        }
        return out;
    }

    private JSONObject carView(JSONObject v) {
        JSONObject driver = find("drivers", "id", v.get("driverId"));
        JSONObject m = new JSONObject();
        m.put("VEHICLE_ID", v.getString("id"));
        m.put("VEHICLE_NUM", v.getString("num"));
        m.put("VEHICLE_NO", v.getString("vehicleNo"));
        m.put("VEHICLE_TYPE", v.getString("type"));
        m.put("TONNAGE", v.getString("tonnage"));
        m.put("CONTACT_NAME", driver != null ? driver.getString("name") : v.getString("contactName"));
        m.put("v_mobile", driver != null ? driver.getString("phone") : v.getString("mobile"));
        m.put("status", v.getString("status"));
        m.put("STATUS_DESC", status("vehicles", v.getString("status")));
        m.put("PLATFORM_ID", v.getString("platformId"));
        m.put("count", busy("vehicleId", v.get("id")) ? "装载" : "空闲");
        return m;
    }

    // ---------------------------------------------------------------- rules and helpers

    private static String status(String table, String s) {
        String[] names = "orders".equals(table) ? new String[]{"00", "已取消", "10", "待调度", "20", "调度中", "30", "已调度", "60", "已终止"}
                : "deliveries".equals(table) ? new String[]{"00", "已撤销", "10", "待取单", "20", "待装货", "30", "待收货", "90", "已完成"}
                : new String[]{"00", "停用", "10", "新增", "20", "启用"};
        for (int i = 0; i < names.length; i += 2) {
            if (names[i].equals(s)) {
                return names[i + 1];
            }
        }
        return s;
    }

    /** Why nothing can be dispatched from a transport order, or null. */
    private String dispatchRefusal(JSONObject o) {
        if ("60".equals(o.getString("status"))) {
            return "该运输订单经被终止，不能调度!";
        }
        if ("00".equals(o.getString("status"))) {
            return "该运输订单已取消，不能调度!";
        }
        return remaining(o) <= 0 ? "没有可调度的重量!" : null;
    }

    /** A transport order's weight not yet on a live (not revoked) dispatch order. */
    private double remaining(JSONObject o) {
        double w = dbl(o.get("initWeight"));
        for (JSONObject d : rows("deliveries", d -> same(d.get("transId"), o.get("transId")) && !"00".equals(d.getString("status")))) {
            w -= dbl(d.get("weight"));
        }
        return round(w);
    }

    /** 10 nothing dispatched, 20 partly, 30 all; stopped (60) and cancelled (00) orders keep their status. */
    private void settleOrderStatus(JSONObject o) {
        if (Arrays.asList("10", "20", "30").contains(o.getString("status"))) {
            double left = remaining(o);
            o.put("status", left <= 0 ? "30" : left >= dbl(o.get("initWeight")) ? "10" : "20");
        }
    }

    private boolean busy(String key, Object id) {
        return !rows("deliveries", d -> same(d.get(key), id) && Arrays.asList("10", "20", "30").contains(d.getString("status"))).isEmpty();
    }

    private boolean matches(JSONObject g, JSONObject p) {
        String[][] plates = {{"getOrderPlate", "getOrder"}, {"startPlate", "dept"}, {"endPlate", "dest"}};
        for (String[] f : plates) {
            String want = blank(p.getString(f[0])) ? null : p.getString(f[0]).replaceAll("[省市]", "");
            String have = place(g, f[1]).getString("plate").replaceAll("[省市]", "");
            if (!blank(want) && !have.contains(want) && !want.contains(have)) {
                return false;
            }
        }
        String type = p.getString("goodTypeDesc");
        Double km = dbl(p.get("kmNum"));
        String id = p.getString("goodOrderId");
        return (blank(type) || g.getString("goodTypeDesc").contains(type))
                && (km == null || dbl(g.get("estimateKM")) <= km)
                && (blank(id) || g.getString("publishId").equals(id.trim()));
    }

    private JSONObject delivery(Object id, Integer cid) {
        JSONObject d = find("deliveries", "deliveryId", id);
        return d != null && same(find("orders", "transId", d.get("transId")).get("companyId"), cid) ? d : null;
    }

    private JSONObject place(JSONObject g, String key) {
        return db.getJSONObject("places").getJSONObject(g.getString(key));
    }

    private String sms(String mobile) {
        String code = String.valueOf(100000 + random.nextInt(900000));
        codes.put(mobile, code);
        System.out.println("SMS " + mobile + ": 验证码是" + code);
        return code;
    }

    private JSONArray table(String name) {
        return db.getJSONArray(name);
    }

    private List<JSONObject> rows(String name, Predicate<JSONObject> test) {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < table(name).size(); i++) {
            if (test.test(table(name).getJSONObject(i))) {
                out.add(table(name).getJSONObject(i));
            }
        }
        return out;
    }

    private JSONObject find(String name, String key, Object value) {
        List<JSONObject> found = rows(name, o -> value != null && same(o.get(key), value));
        return found.isEmpty() ? null : found.get(0);
    }

    private JSONObject companyRow(String name, String key, Object value, Integer cid) {
        JSONObject o = find(name, key, value);
        return o != null && cid != null && same(o.get("companyId"), cid) ? o : null;
    }

    private int nextId(String name, String key) {
        int max = 0;
        for (JSONObject o : rows(name, o -> true)) {
            max = Math.max(max, o.getIntValue(key));
        }
        return max + 1;
    }

    private static boolean same(Object a, Object b) {
        return a != null && b != null && String.valueOf(a).trim().equals(String.valueOf(b).trim());
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static Double dbl(Object o) {
        if (o instanceof Number) {
            return ((Number) o).doubleValue();
        }
        try {
            return o == null || blank(o.toString()) ? null : Double.valueOf(o.toString().trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static double round(double d) {
        return Math.round(d * 1000) / 1000.0;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** Undoes ConfigUtil.escapeMap (each value URL-encoded, UTF-8). */
    private static String unescape(String s) throws UnsupportedEncodingException {
        return s == null ? null : URLDecoder.decode(s, "UTF-8");
    }

    private static Ans ok(String message, Object data) {
        return new Ans(1, message, data, 0);
    }

    /** A page of rows: fromRow is the offset, toRow how many (0: all); code 0 when nothing matches. */
    private static Ans list(List<Object> rows, int from, int count) {
        int end = count <= 0 ? rows.size() : Math.min(rows.size(), from + count);
        List<Object> page = from >= end ? new ArrayList<>() : rows.subList(from, end);
        return new Ans(rows.isEmpty() ? 0 : 1, null, new ArrayList<>(page), rows.size());
    }
}
