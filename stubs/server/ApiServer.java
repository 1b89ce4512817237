/*
 * 替身：优优照护（cn.dorrofen.yoyo）后端 API 服务器的替代品。
 * 真正的后端服务器在这里无法获得，这个文件按应用所用的各个接口，用纯 JDK 实现一个小而可用的版本：
 * 数据全部放在内存里，只监听 127.0.0.1，所有路径都在 /api/1/2 之下。
 *
 * 启动：java stubs/server/ApiServer.java 8000
 * 测试里：ApiServer server = ApiServer.start(0); ... server.stop();
 *
 * 错误码（code > 0 时 message 为中文说明）：
 *   1001 登录已失效   1002 缺少参数   1003 参数格式不正确   1004 接口不存在   1005 服务器内部错误
 *   2001 手机号格式不正确   2002 已注册   2003 验证码错误   2004 密码不足6位   2005 两次密码不一致
 *   2006 未注册   2007 密码错误
 *   3001 服务类型不存在   3002 时间不在服务时段内   3003 开始时间已过   3004 天数/月数不正确
 *   3005 地址不正确   3006 联系人电话格式不正确
 *   4001 订单不存在   4002 订单状态不允许此操作   4003 订单金额不符
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiServer {

	public static final String BASE = "/api/1/2";

	// ===================== 基础数据：省市区 =====================

	static final class District {
		final int id; final String name, code;
		District(int id, String name, String code) { this.id = id; this.name = name; this.code = code; }
	}

	static final class City {
		final int id; final String name, code; final List<District> districts;
		City(int id, String name, String code, District... ds) { this.id = id; this.name = name; this.code = code; this.districts = List.of(ds); }
	}

	static final class Province {
		// type：0 普通省份（地址里写出城市名），非 0 直辖市
		final int id, type; final String name; final List<City> cities;
		Province(int id, String name, int type, City... cs) { this.id = id; this.name = name; this.type = type; this.cities = List.of(cs); }
	}

	static final List<Province> PROVINCES = List.of(
			new Province(1, "北京市", 1,
					new City(1, "北京市", "110100",
							new District(1, "东城区", "110101"), new District(2, "西城区", "110102"),
							new District(3, "朝阳区", "110105"), new District(4, "海淀区", "110108"))),
			new Province(2, "上海市", 1,
					new City(2, "上海市", "310100",
							new District(5, "黄浦区", "310101"), new District(6, "徐汇区", "310104"),
							new District(7, "浦东新区", "310115"))),
			new Province(3, "广东省", 0,
					new City(3, "广州市", "440100",
							new District(8, "越秀区", "440104"), new District(9, "海珠区", "440105"),
							new District(10, "天河区", "440106")),
					new City(4, "深圳市", "440300",
							new District(11, "罗湖区", "440303"), new District(12, "福田区", "440304"),
							new District(13, "南山区", "440305"))));

	// ===================== 基础数据：服务类型与价格 =====================

	static final class ServiceType {
		// unit：1 按天，2 按月；multiDay：0 只能一个单位；start/end：服务时段（8.5 = 08:30）
		final int id, unit, multiDay; final String name; final double start, end;
		// prices：病情 1 自理、2 半自理、3 完全失能 的单价；surcharge：有传染病时每单位加收
		final int[] prices; final int surcharge;
		ServiceType(int id, String name, int unit, int multiDay, double start, double end, int[] prices, int surcharge) {
			this.id = id; this.name = name; this.unit = unit; this.multiDay = multiDay;
			this.start = start; this.end = end; this.prices = prices; this.surcharge = surcharge;
		}
		boolean fullDay() { return end - start >= 24; }
		String unitName() { return unit == 2 ? "月" : (multiDay == 0 ? "次" : "天"); }
	}

	static final List<ServiceType> TYPES = List.of(
			new ServiceType(1, "白天护理", 1, 1, 8, 20, new int[] {150, 200, 260}, 50),
			new ServiceType(2, "24小时护理", 1, 1, 0, 24, new int[] {240, 300, 380}, 80),
			new ServiceType(3, "单次护理", 1, 0, 8, 18, new int[] {90, 120, 150}, 30),
			new ServiceType(4, "月度护理", 2, 1, 0, 24, new int[] {6000, 7500, 9000}, 1500));

	static final String[] SITUATIONS = {"自理", "半自理", "完全失能"};

	// ===================== 内存里的数据 =====================

	static final class User {
		final int id; final String mobile; String password;
		User(int id, String mobile, String password) { this.id = id; this.mobile = mobile; this.password = password; }
	}

	/** 一次预约的计算结果（/preOrder 与 /createOrder 共用） */
	static final class Plan {
		ServiceType type; int situation, disease, method, days; Integer sex;
		LocalDate startDate, endDate; double startTime, endTime, price, total;
	}

	static final class Order {
		int id, userId, payStatus, status; String orderNo, orderTime;
		Plan plan; Province province; City city; District district;
		String detailedAddr, patientName, patientTel, remark = "";
		String nurseName = "", nurseInfo = "", nurseTel = "";
	}

	private final Map<String, User> users = new HashMap<>();
	private final Map<String, String> regCodes = new HashMap<>();
	private final Map<String, String> loginCodes = new HashMap<>();
	private final Map<String, String> lastSms = new HashMap<>();
	private final Map<String, User> tokens = new HashMap<>();
	private final Map<Integer, Order> orders = new LinkedHashMap<>();
	private final List<Map<String, String>> issues = new ArrayList<>();
	private final SecureRandom random = new SecureRandom();
	private int nextUserId = 1, nextOrderId = 1, nextPaySeq = 1;

	private HttpServer server;
	private ExecutorService executor;

	static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd");
	static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
	static final DateTimeFormatter COMPACT = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");

	// ===================== 给测试用的 Java 调用（外部参与方） =====================

	/** 在 127.0.0.1 的指定端口启动（0 表示任选空闲端口） */
	public static ApiServer start(int port) throws IOException {
		ApiServer s = new ApiServer();
		s.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		s.server.createContext(BASE + "/", s::handle);
		s.executor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "yoyo-api");
			t.setDaemon(true);
			return t;
		});
		s.server.setExecutor(s.executor);
		s.server.start();
		return s;
	}

	public int port() { return server.getAddress().getPort(); }

	/** 应用的 yoyo.server 设置，如 http://127.0.0.1:8000/api/1/2 */
	public String baseUrl() { return "http://127.0.0.1:" + port() + BASE; }

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	/** 支付平台的到账通知：订单已支付，等待安排护工 */
	public synchronized void markPaid(int orderId) {
		Order o = existing(orderId);
		o.payStatus = 1;
		o.status = 1;
	}

	/** 工作人员为已支付的订单安排护工：进入服务中 */
	public synchronized void assignNurse(int orderId, String name, String info, String tel) {
		Order o = existing(orderId);
		if (o.payStatus != 1 || o.status == 0) throw new IllegalStateException("订单未支付或已取消：" + orderId);
		o.status = 3;
		o.nurseName = name; o.nurseInfo = info; o.nurseTel = tel;
	}

	/** 最近一次发给该号码的短信验证码（用户在手机上读到的），没有则为 null */
	public synchronized String lastCode(String mobile) { return lastSms.get(mobile); }

	/** 收到的问题反馈：contact、content、mobile（提交者） */
	public synchronized List<Map<String, String>> issues() {
		List<Map<String, String>> copy = new ArrayList<>();
		for (Map<String, String> m : issues) copy.add(new LinkedHashMap<>(m));
		return copy;
	}

	/** 让所有登录令牌失效 */
	public synchronized void expireTokens() { tokens.clear(); }

	private Order existing(int orderId) {
		Order o = orders.get(orderId);
		if (o == null) throw new IllegalArgumentException("没有这个订单：" + orderId);
		return o;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8000;
		ApiServer s = start(port);
		System.out.println("优优照护 API 替身已启动：" + s.baseUrl());
	}

	// ===================== HTTP 处理 =====================

	/** 业务错误：写成 {"code": code, "message": message} */
	static final class Fail extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final int code;
		Fail(int code, String message) { super(message, null, false, false); this.code = code; }
	}

	/** 一次请求：参数、令牌、要加的响应头 */
	static final class Req {
		final Map<String, String> p; final String token;
		final Map<String, String> headers = new LinkedHashMap<>();
		User user;
		Req(Map<String, String> p, String token) { this.p = p; this.token = token; }
	}

	static final Set<String> NEED_TOKEN = Set.of("createOrder", "getOrderById", "cancelOrder", "finishOrder",
			"getUnpayedOrders", "getWorkingOrders", "getFinishedOrders", "getWeixinPrepayInfo",
			"getAlipayPrepayInfo", "postIssue");

	private void handle(HttpExchange ex) throws IOException {
		int status = 200;
		Map<String, Object> answer;
		Req r = null;
		try {
			String path = ex.getRequestURI().getPath().substring(BASE.length());
			String name = path.startsWith("/") ? path.substring(1) : path;
			Map<String, String> p = parseBody(ex.getRequestHeaders().getFirst("Content-Type"), ex.getRequestBody().readAllBytes());
			r = new Req(p, ex.getRequestHeaders().getFirst("access-token"));
			synchronized (this) {
				answer = dispatch(name, r);
			}
			if (answer == null) {
				status = 404;
				answer = obj("code", 1004, "message", "接口不存在：" + path);
			}
		} catch (Fail f) {
			answer = obj("code", f.code, "message", f.getMessage());
		} catch (RuntimeException e) {
			e.printStackTrace();
			status = 500;
			answer = obj("code", 1005, "message", "服务器内部错误");
		}
		byte[] bytes = json(answer).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
		if (r != null) r.headers.forEach((k, v) -> ex.getResponseHeaders().set(k, v));
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** 按路径名分派；未知路径返回 null */
	private Map<String, Object> dispatch(String name, Req r) {
		if (NEED_TOKEN.contains(name)) {
			r.user = r.token == null ? null : tokens.get(r.token.trim());
			if (r.user == null) throw new Fail(1001, "登录已失效，请重新登录");
		}
		switch (name) {
			case "getAllBaseInfo": return ok("provinces", provincesJson(), "service_types", typesJson());
			case "getActiveUserCount": return ok("count", activeUserCount());
			case "getServerTime": return ok("server_time", System.currentTimeMillis() / 1000);
			case "getChargeRuleText": return ok("message", chargeRuleHtml());
			case "getRegVerifyCode": return getRegVerifyCode(r);
			case "register": return register(r);
			case "loginByPwd": return loginByPwd(r);
			case "getLoginVerifyCode": return getLoginVerifyCode(r);
			case "loginByMobile": return loginByMobile(r);
			case "preOrder": return preOrder(r);
			case "createOrder": return createOrder(r);
			case "getOrderById": return ok("order", orderJson(ownOrder(r)));
			case "cancelOrder": return cancelOrder(r);
			case "finishOrder": return finishOrder(r);
			case "getUnpayedOrders": return listOrders(r, o -> o.payStatus == 0 && o.status != 0);
			case "getWorkingOrders": return listOrders(r, o -> o.payStatus == 1 && o.status >= 1 && o.status <= 3);
			case "getFinishedOrders": return listOrders(r, o -> o.status == 4 || o.status == 0);
			case "getWeixinPrepayInfo": return weixinPrepay(r);
			case "getAlipayPrepayInfo": return alipayPrepay(r);
			case "postIssue": return postIssue(r);
			default: return null;
		}
	}

	// ===================== 用户：验证码、注册、登录 =====================

	private String mobile(Req r) {
		String m = required(r, "mobile");
		if (!m.matches("1\\d{10}")) throw new Fail(2001, "手机号格式不正确");
		return m;
	}

	/** 生成新的 6 位验证码，并打印它本该发送的短信 */
	private String sendCode(String mobile, Map<String, String> codes) {
		String code = String.format("%06d", random.nextInt(1_000_000));
		codes.put(mobile, code);
		lastSms.put(mobile, code);
		System.out.println("[短信] " + mobile + " 验证码 " + code);
		return code;
	}

	private Map<String, Object> getRegVerifyCode(Req r) {
		String m = mobile(r);
		if (users.containsKey(m)) throw new Fail(2002, "该手机号已注册");
		sendCode(m, regCodes);
		return ok("message", "验证码已发送");
	}

	private Map<String, Object> register(Req r) {
		String m = mobile(r);
		String code = required(r, "verifyCode");
		String pwd = required(r, "password");
		String again = required(r, "againPassword");
		if (users.containsKey(m)) throw new Fail(2002, "该手机号已注册");
		if (!code.equals(regCodes.get(m))) throw new Fail(2003, "验证码错误");
		if (pwd.length() < 6) throw new Fail(2004, "密码不能少于6位");
		if (!pwd.equals(again)) throw new Fail(2005, "两次输入的密码不一致");
		regCodes.remove(m);
		User u = new User(nextUserId++, m, pwd);
		users.put(m, u);
		return ok("user", userJson(u));
	}

	private Map<String, Object> loginByPwd(Req r) {
		String m = mobile(r);
		String pwd = required(r, "passwd");
		User u = users.get(m);
		if (u == null) throw new Fail(2006, "该手机号未注册");
		if (u.password == null || !u.password.equals(pwd)) throw new Fail(2007, "密码错误");
		return login(r, u);
	}

	private Map<String, Object> getLoginVerifyCode(Req r) {
		sendCode(mobile(r), loginCodes);
		return ok("message", "验证码已发送");
	}

	private Map<String, Object> loginByMobile(Req r) {
		String m = mobile(r);
		String code = required(r, "verifyCode");
		if (!code.equals(loginCodes.get(m))) throw new Fail(2003, "验证码错误");
		loginCodes.remove(m);
		User u = users.get(m);
		if (u == null) {
			// 新号码：注册为无密码用户
			u = new User(nextUserId++, m, null);
			users.put(m, u);
		}
		return login(r, u);
	}

	/** 登录成功：发一个新令牌，放在响应头 access-token 里 */
	private Map<String, Object> login(Req r, User u) {
		byte[] b = new byte[16];
		random.nextBytes(b);
		StringBuilder token = new StringBuilder();
		for (byte x : b) token.append(String.format("%02x", x));
		tokens.put(token.toString(), u);
		r.headers.put("access-token", token.toString());
		return ok("user", userJson(u));
	}

	private static Map<String, Object> userJson(User u) { return obj("id", u.id, "mobile", u.mobile); }

	// ===================== 预约：价格与日期 =====================

	/** 校验预约参数，按 API.md 的规则算出单价、总价和起止时间 */
	private Plan plan(Req r) {
		Plan pl = new Plan();
		int typeId = intParam(r, "service_time_type");
		pl.type = TYPES.stream().filter(t -> t.id == typeId).findFirst()
				.orElseThrow(() -> new Fail(3001, "服务类型不存在"));
		pl.situation = intParam(r, "patient_situation_type");
		if (pl.situation < 1 || pl.situation > 3) throw new Fail(1003, "病情类型不正确");
		pl.disease = intParam(r, "has_disease");
		if (pl.disease != 0 && pl.disease != 1) throw new Fail(1003, "传染病选项不正确");
		pl.method = intParam(r, "service_method");
		if (pl.method != 1 && pl.method != 2) throw new Fail(1003, "服务方式不正确");
		String sex = r.p.get("careworker_sex");
		if (sex != null && !sex.isBlank()) {
			pl.sex = intParam(r, "careworker_sex");
			if (pl.sex != 0 && pl.sex != 1) throw new Fail(1003, "护工性别不正确");
		}
		try {
			pl.startDate = LocalDate.parse(required(r, "order_start_date"), DATE);
		} catch (DateTimeParseException e) {
			throw new Fail(1003, "服务开始日期格式不正确");
		}
		pl.startTime = doubleParam(r, "order_time");
		if (pl.startTime < 0 || pl.startTime >= 24 || pl.startTime * 2 != Math.floor(pl.startTime * 2))
			throw new Fail(1003, "服务开始时间格式不正确");
		ServiceType t = pl.type;
		if (pl.startTime < t.start || pl.startTime >= t.end)
			throw new Fail(3002, "所选时间不在该服务的时段内（" + hhmm(t.start) + "-" + hhmm(t.end) + "）");
		pl.days = intParam(r, "order_days");
		int max = t.unit == 2 ? 12 : 30;
		if (t.multiDay == 0) pl.days = 1;
		else if (pl.days < 1 || pl.days > max) throw new Fail(3004, "服务" + (t.unit == 2 ? "月数" : "天数") + "应为1-" + max);
		LocalDateTime start = at(pl.startDate, pl.startTime);
		if (start.isBefore(LocalDateTime.now())) throw new Fail(3003, "服务开始时间已过，请重新选择");
		if (t.unit == 2) {
			pl.endDate = start.plusMonths(pl.days).toLocalDate();
			pl.endTime = pl.startTime;
		} else if (t.fullDay()) {
			pl.endDate = start.plusDays(pl.days).toLocalDate();
			pl.endTime = pl.startTime;
		} else {
			pl.endDate = pl.startDate.plusDays(pl.days - 1);
			pl.endTime = t.end;
		}
		pl.price = t.prices[pl.situation - 1] + (pl.disease == 1 ? t.surcharge : 0);
		pl.total = Math.round(pl.price * pl.days * 100) / 100.0;
		return pl;
	}

	static LocalDateTime at(LocalDate d, double hours) {
		int minutes = (int) Math.round(hours * 60);
		return d.atStartOfDay().plusMinutes(minutes);
	}

	static String hhmm(double hours) {
		int minutes = (int) Math.round(hours * 60);
		return String.format("%02d:%02d", minutes / 60, minutes % 60);
	}

	private Map<String, Object> preOrder(Req r) {
		Plan pl = plan(r);
		String city = r.p.get("city_id");
		if (city != null && !city.isBlank() && findCity(null, city) == null) throw new Fail(3005, "所选城市不在服务范围内");
		return ok("price", pl.price, "prepared_order_info", planJson(pl));
	}

	private static Map<String, Object> planJson(Plan pl) {
		return obj("start_date", pl.startDate.format(DATE), "start_time", pl.startTime,
				"end_date", pl.endDate.format(DATE), "end_time", pl.endTime, "order_days", pl.days);
	}

	// ===================== 订单 =====================

	private Map<String, Object> createOrder(Req r) {
		Plan pl = plan(r);
		String name = required(r, "patient_name");
		String tel = required(r, "patient_tel");
		if (!tel.matches("1\\d{10}")) throw new Fail(3006, "联系人电话格式不正确");
		String pid = required(r, "province_id");
		Province prov = PROVINCES.stream().filter(p -> String.valueOf(p.id).equals(pid)).findFirst()
				.orElseThrow(() -> new Fail(3005, "所选省份不在服务范围内"));
		// 应用传的是城市和区县的 code，也接受 id
		City city = findCity(prov, required(r, "city_id"));
		if (city == null) throw new Fail(3005, "所选城市不在服务范围内");
		String did = required(r, "district_id");
		District district = city.districts.stream().filter(d -> String.valueOf(d.id).equals(did) || d.code.equals(did))
				.findFirst().orElseThrow(() -> new Fail(3005, "所选区县不在服务范围内"));
		String addr = required(r, "detailed_addr");

		Order o = new Order();
		o.id = nextOrderId++;
		o.userId = r.user.id;
		LocalDateTime now = LocalDateTime.now();
		o.orderNo = now.format(DateTimeFormatter.BASIC_ISO_DATE) + String.format("%06d", o.id);
		o.orderTime = now.format(MINUTE);
		o.plan = pl;
		o.payStatus = 0;
		o.status = 1;
		o.province = prov; o.city = city; o.district = district;
		o.detailedAddr = addr; o.patientName = name; o.patientTel = tel;
		String remark = r.p.get("remark");
		if (remark != null) o.remark = remark.trim();
		orders.put(o.id, o);
		return ok("order", orderJson(o));
	}

	/** 在省份（为 null 时在全部省份）里按 id 或 code 找城市 */
	private static City findCity(Province prov, String key) {
		for (Province p : PROVINCES) {
			if (prov != null && p != prov) continue;
			for (City c : p.cities) if (String.valueOf(c.id).equals(key) || c.code.equals(key)) return c;
		}
		return null;
	}

	/** 调用者自己的订单（order_id），否则 4001 */
	private Order ownOrder(Req r) {
		Order o = orders.get(intParam(r, "order_id"));
		if (o == null || o.userId != r.user.id) throw new Fail(4001, "订单不存在");
		return o;
	}

	private Map<String, Object> cancelOrder(Req r) {
		Order o = ownOrder(r);
		if (o.status == 0) throw new Fail(4002, "订单已取消");
		if (o.payStatus != 0) throw new Fail(4002, "订单已支付，不能取消，请联系客服");
		o.status = 0;
		return ok("order", orderJson(o));
	}

	private Map<String, Object> finishOrder(Req r) {
		Order o = ownOrder(r);
		if (o.status != 3) throw new Fail(4002, "订单不在服务中，不能确认完成");
		o.status = 4;
		return ok("order", orderJson(o));
	}

	private Map<String, Object> listOrders(Req r, java.util.function.Predicate<Order> which) {
		List<Object> list = new ArrayList<>();
		List<Order> all = new ArrayList<>(orders.values());
		for (int i = all.size() - 1; i >= 0; i--) {
			Order o = all.get(i);
			if (o.userId == r.user.id && which.test(o)) list.add(orderJson(o));
		}
		return ok("orders", list);
	}

	/** 可以支付的订单：自己的、未支付、未取消，且金额相符 */
	private Order payableOrder(Req r) {
		Order o = ownOrder(r);
		if (o.status == 0) throw new Fail(4002, "订单已取消");
		if (o.payStatus != 0) throw new Fail(4002, "订单已支付");
		double fee = doubleParam(r, "order_fee");
		if (Math.abs(fee - o.plan.total) > 0.005) throw new Fail(4003, "订单金额不符");
		return o;
	}

	private Map<String, Object> weixinPrepay(Req r) {
		payableOrder(r);
		return ok("prepay_id", "wx" + LocalDateTime.now().format(COMPACT) + String.format("%06d", nextPaySeq++));
	}

	private Map<String, Object> alipayPrepay(Req r) {
		Order o = payableOrder(r);
		Plan pl = o.plan;
		String info = (pl.method == 1 ? "居家" : "医院") + pl.type.name + " " + pl.days + pl.type.unitName()
				+ "（" + SITUATIONS[pl.situation - 1] + "）";
		return ok("out_trade_no", o.orderNo + "_" + nextPaySeq++,
				"total_fee", String.format(Locale.ROOT, "%.2f", pl.total), "service_info", info);
	}

	private Map<String, Object> postIssue(Req r) {
		String contact = required(r, "contact");
		String content = required(r, "content");
		Map<String, String> issue = new LinkedHashMap<>();
		issue.put("contact", contact);
		issue.put("content", content);
		issue.put("mobile", r.user.mobile);
		issues.add(issue);
		return ok("message", "提交成功");
	}

	private int activeUserCount() {
		Set<Integer> who = new HashSet<>();
		for (Order o : orders.values()) who.add(o.userId);
		return who.size();
	}

	// ===================== JSON 形状 =====================

	private static List<Object> provincesJson() {
		List<Object> list = new ArrayList<>();
		for (Province p : PROVINCES) {
			List<Object> cities = new ArrayList<>();
			for (City c : p.cities) cities.add(cityJson(c));
			list.add(obj("id", p.id, "name", p.name, "type", p.type, "cities", cities));
		}
		return list;
	}

	private static Map<String, Object> cityJson(City c) {
		List<Object> ds = new ArrayList<>();
		for (District d : c.districts) ds.add(obj("id", d.id, "name", d.name, "code", d.code));
		return obj("id", c.id, "name", c.name, "code", c.code, "districts", ds);
	}

	private static List<Object> typesJson() {
		List<Object> list = new ArrayList<>();
		for (ServiceType t : TYPES) list.add(typeJson(t));
		return list;
	}

	private static Map<String, Object> typeJson(ServiceType t) {
		return obj("id", t.id, "name", t.name, "unit", t.unit, "multi_day", t.multiDay,
				"start_time", t.start, "end_time", t.end);
	}

	private static Map<String, Object> orderJson(Order o) {
		Plan pl = o.plan;
		return obj("id", o.id, "order_no", o.orderNo, "order_time", o.orderTime, "order_fee", pl.total,
				"pay_status", o.payStatus, "order_status", o.status, "service_method", pl.method,
				"order_days", pl.days, "service_time_type", typeJson(pl.type),
				"start_date", pl.startDate.format(DATE), "start_time", pl.startTime,
				"end_date", pl.endDate.format(DATE), "end_time", pl.endTime,
				"province", obj("id", o.province.id, "name", o.province.name, "type", o.province.type),
				"city", cityJson(o.city),
				"district", obj("id", o.district.id, "name", o.district.name, "code", o.district.code),
				"detailed_addr", o.detailedAddr, "patient_name", o.patientName, "patient_tel", o.patientTel,
				"patient_situation_type", pl.situation, "has_disease", pl.disease, "price", pl.price,
				"remark", o.remark, "careworker_name", o.nurseName, "careworker_info", o.nurseInfo,
				"careworker_tel", o.nurseTel);
	}

	/** 收费说明页：由同一张价格表生成 */
	static String chargeRuleHtml() {
		StringBuilder h = new StringBuilder();
		h.append("<!DOCTYPE html><html><head><meta charset=\"utf-8\">")
				.append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title>收费详情</title>")
				.append("<style>body{font-family:sans-serif;color:#333;padding:8px}table{border-collapse:collapse;width:100%}")
				.append("th,td{border:1px solid #ccc;padding:6px;text-align:center}th{background:#5dc215;color:#fff}</style>")
				.append("</head><body><h3>优优照护收费标准</h3><table><tr><th>服务</th><th>服务时段</th>");
		for (String s : SITUATIONS) h.append("<th>").append(s).append("</th>");
		h.append("<th>传染病加收</th></tr>");
		for (ServiceType t : TYPES) {
			String unit = "元/" + t.unitName();
			h.append("<tr><td>").append(t.name).append("</td><td>").append(hhmm(t.start)).append("-").append(hhmm(t.end)).append("</td>");
			for (int p : t.prices) h.append("<td>").append(p).append(unit).append("</td>");
			h.append("<td>").append(t.surcharge).append(unit).append("</td></tr>");
		}
		h.append("</table><p>订单总价 = （单价 + 传染病加收）× 天数或月数；单次护理只计一次。</p>")
				.append("<p>居家护理与医院护理价格相同。</p></body></html>");
		return h.toString();
	}

	// ===================== 参数 =====================

	private static String required(Req r, String name) {
		String v = r.p.get(name);
		if (v == null || v.isBlank()) throw new Fail(1002, "缺少参数：" + name);
		return v.trim();
	}

	private static int intParam(Req r, String name) {
		String v = required(r, name);
		try {
			return Integer.parseInt(v);
		} catch (NumberFormatException e) {
			throw new Fail(1003, "参数格式不正确：" + name);
		}
	}

	private static double doubleParam(Req r, String name) {
		String v = required(r, name);
		try {
			double d = Double.parseDouble(v);
			if (Double.isNaN(d) || Double.isInfinite(d)) throw new NumberFormatException();
			return d;
		} catch (NumberFormatException e) {
			throw new Fail(1003, "参数格式不正确：" + name);
		}
	}

	static final Pattern BOUNDARY = Pattern.compile("(?i)boundary=(?:\"([^\"]+)\"|([^;\\s]+))");
	static final Pattern PART_NAME = Pattern.compile("(?i)[;\\s]name=(?:\"([^\"]*)\"|([^;\\s]*))");

	/** 读 multipart/form-data（应用的 MultipartEntity）的表单字段 */
	static Map<String, String> parseBody(String contentType, byte[] body) {
		Map<String, String> p = new LinkedHashMap<>();
		if (contentType == null || body.length == 0) return p;
		if (contentType.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")) {
			Matcher bm = BOUNDARY.matcher(contentType);
			if (!bm.find()) return p;
			String delim = "--" + (bm.group(1) != null ? bm.group(1) : bm.group(2));
			// ISO-8859-1 一字节对一字符，取出的值再按 UTF-8 解码
			String s = new String(body, StandardCharsets.ISO_8859_1);
			int pos = s.indexOf(delim);
			while (pos >= 0) {
				int start = pos + delim.length();
				if (s.startsWith("--", start)) break;
				int next = s.indexOf(delim, start);
				if (next < 0) break;
				String part = s.substring(start, next);
				if (part.startsWith("\r\n")) part = part.substring(2);
				if (part.endsWith("\r\n")) part = part.substring(0, part.length() - 2);
				int sep = part.indexOf("\r\n\r\n");
				if (sep >= 0) {
					String name = null;
					boolean file = false;
					for (String header : part.substring(0, sep).split("\r\n")) {
						if (!header.toLowerCase(Locale.ROOT).startsWith("content-disposition:")) continue;
						Matcher nm = PART_NAME.matcher(header);
						if (nm.find()) name = nm.group(1) != null ? nm.group(1) : nm.group(2);
						file = header.toLowerCase(Locale.ROOT).contains("filename=");
					}
					if (name != null && !file) p.put(utf8(name), utf8(part.substring(sep + 4)));
				}
				pos = next;
			}
		}
		return p;
	}

	private static String utf8(String latin1) {
		return new String(latin1.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
	}

	// ===================== 极简 JSON 写出 =====================

	static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	static Map<String, Object> ok(Object... kv) {
		Map<String, Object> m = obj("code", 0);
		m.putAll(obj(kv));
		return m;
	}

	static String json(Object o) {
		StringBuilder sb = new StringBuilder();
		write(sb, o);
		return sb.toString();
	}

	private static void write(StringBuilder sb, Object o) {
		if (o == null) {
			sb.append("null");
		} else if (o instanceof String s) {
			quote(sb, s);
		} else if (o instanceof Double || o instanceof Float) {
			double d = ((Number) o).doubleValue();
			// 整数值写成 8，其余写成 8.5
			if (d == Math.rint(d) && Math.abs(d) < 1e15) sb.append((long) d);
			else sb.append(d);
		} else if (o instanceof Number || o instanceof Boolean) {
			sb.append(o);
		} else if (o instanceof Map<?, ?> m) {
			sb.append('{');
			boolean first = true;
			for (Map.Entry<?, ?> e : m.entrySet()) {
				if (!first) sb.append(',');
				first = false;
				quote(sb, String.valueOf(e.getKey()));
				sb.append(':');
				write(sb, e.getValue());
			}
			sb.append('}');
		} else if (o instanceof Collection<?> c) {
			sb.append('[');
			boolean first = true;
			for (Object x : c) {
				if (!first) sb.append(',');
				first = false;
				write(sb, x);
			}
			sb.append(']');
		} else {
			quote(sb, o.toString());
		}
	}

	private static void quote(StringBuilder sb, String s) {
		sb.append('"');
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '"': sb.append("\\\""); break;
				case '\\': sb.append("\\\\"); break;
				case '\n': sb.append("\\n"); break;
				case '\r': sb.append("\\r"); break;
				case '\t': sb.append("\\t"); break;
				default:
					if (c < 0x20 || c == '\u2028' || c == '\u2029') sb.append(String.format("\\u%04x", (int) c));
					else sb.append(c);
			}
		}
		sb.append('"');
	}
}
