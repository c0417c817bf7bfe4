package com.dalranix.phonectrlir.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Stand-in, not the real IR-code server: answers POST .../irservice/handler!process.action with the
 * request XML in form field msg (PROTOCOL.md), and HTTP GET of the update package under the two
 * actions the app names. A request that is not well-formed XML is refused. Every reply is computed from the request and an in-memory H2 database loaded
 * from ircodes.sql beside this file (read from the project directory, where Maven runs): the tables of
 * system.db with other rows, and the server's own favour, kong_limit and app_update tables.
 *
 * ensureStarted() starts it on 127.0.0.1 and sets the system property irservice.url that GlobalDefine
 * reads, so it must run before GlobalDefine is first used in the class loader (IrCodeServerPlugin
 * does that for every Robolectric test).
 */
public class IrCodeServer {
	public static final String PROPERTY = "irservice.url";
	private static final String USER_KEY = "USER_KEY_PLACEHOLDER";
	private static final String DATA = "stubs/server/com/dalranix/phonectrlir/server/ircodes.sql";
	/** The only app type the app names (<system>6</system> in 8000); the package it downloads is that one. */
	private static final int APP_TYPE = 6;

	/** Reply codes other than 0. */
	public static final int ERR_KEY = 1;
	public static final int ERR_COMMAND = 2;
	public static final int ERR_REQUEST = 3;
	public static final int ERR_NORECORD = 4;

	/** List commands: the query, then the body fields that fill its parameters in order. */
	private static final Map<Integer, String[]> LISTS = new HashMap<Integer, String[]>();
	private static final String MODEL_FIELDS = "m.m_id, m.d_mf_id, m.m_code, m.m_isdim, m.m_name, m.m_ename, m.m_cname, m.m_memo";
	private static final String BRAND_FIELDS = "m.mf_id, d.d_mf_id, m.mf_area, m.mf_name, m.mf_ename, m.mf_cname, m.mf_memo";
	private static final String PULSE_FIELDS = "k.m_id as mid, k.k_p_code as kpcode, k.k_p_pulse as kppulse";
	static {
		LISTS.put(1000, new String[]{"select k_p_id as kpid, k_p_code as kpcode, k_p_pulse as kppulse from key_pulse where m_id=? order by k_p_id", "mId"});
		LISTS.put(1001, new String[]{"select " + PULSE_FIELDS + " from key_pulse k join model m on m.m_id=k.m_id where m.d_mf_id=? and upper(k.k_p_code) like upper(?) order by k.k_p_id", "d_mf_id", "keyCode"});
		LISTS.put(1002, new String[]{"select " + PULSE_FIELDS + " from key_pulse k where k.m_id=? and upper(k.k_p_code) like upper(?) order by k.k_p_id", "mId", "keyCode"});
		LISTS.put(1003, new String[]{"select " + PULSE_FIELDS + " from key_pulse k join model m on m.m_id=k.m_id join devices_mf dm on dm.d_mf_id=m.d_mf_id where dm.prv_id=? and upper(k.k_p_code) like upper(?) order by k.k_p_id", "prvId", "keyCode"});
		LISTS.put(1004, new String[]{"select k_id, m_id, k_public, k_name, k_ename, k_cname, k_memo from key_map where m_id=? order by k_id", "mId"});
		LISTS.put(1005, new String[]{"select d_id, d_isarea, d_name, d_ename, d_cname, d_memo from devices order by d_id"});
		LISTS.put(1006, new String[]{"select " + BRAND_FIELDS + " from manufacturer m join devices_mf d on m.mf_id=d.mf_id where d.d_id=? order by m.mf_ename", "devId"});
		LISTS.put(1007, new String[]{"select prv_id, prv_name, prv_ename, prv_cname, prv_memo from province where prv_id>0 order by prv_id"});
		LISTS.put(1008, new String[]{"select " + BRAND_FIELDS + " from manufacturer m join devices_mf d on m.mf_id=d.mf_id where d.prv_id=? order by m.mf_ename", "prvId"});
		// Models shown for picking, as the local path: no m_isdim=1 rows, and for devices that are
		// not by area also the equipment sold under each model.
		LISTS.put(1009, new String[]{"select " + MODEL_FIELDS + " from model m where m.m_isdim<>1 and m.d_mf_id=?"
				+ " union all select e.m_id, m.d_mf_id, m.m_code, m.m_isdim, e.e_name, e.e_ename, e.e_cname, e.e_memo"
				+ " from equipment e join model m on e.m_id=m.m_id join devices_mf dm on dm.d_mf_id=m.d_mf_id join devices d on d.d_id=dm.d_id"
				+ " where m.m_isdim<>1 and d.d_isarea<>1 and m.d_mf_id=?", "d_mf_id", "d_mf_id"});
		LISTS.put(1010, new String[]{"select " + MODEL_FIELDS + " from model m join devices_mf dm on dm.d_mf_id=m.d_mf_id where dm.prv_id=? order by m.m_id", "prvId"});
		LISTS.put(1011, new String[]{"select " + MODEL_FIELDS + " from model m where m.d_mf_id=? order by m.m_id", "d_mf_id"});
	}

	private static HttpServer server;
	private static int port;
	private static Connection db;

	/**
	 * Starts the server (first call: on an ephemeral port; after stop(): on the same port again) and
	 * points irservice.url at it. Returns the base URL.
	 */
	public static synchronized String ensureStarted() {
		try {
			if (db == null) {
				db = DriverManager.getConnection("jdbc:h2:mem:");
				try (Statement st = db.createStatement()) {
					st.execute("runscript from '" + DATA + "' charset 'UTF-8'");
				}
			}
			if (server == null) {
				server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
				server.createContext("/irservice/", IrCodeServer::handle);
				server.start();
				port = server.getAddress().getPort();
			}
		} catch (IOException | SQLException e) {
			throw new IllegalStateException(e);
		}
		String url = "http://127.0.0.1:" + port;
		System.setProperty(PROPERTY, url);
		return url;
	}

	/** Stops answering; the data stay, and ensureStarted() answers again on the same port. */
	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	/** Sets the version code that 8000 reports, so a run can show a newer or the same version. */
	public static synchronized void setUpdateVersion(int versionCode) {
		try (PreparedStatement ps = db.prepareStatement("update app_update set appvercode=?")) {
			ps.setInt(1, versionCode);
			ps.executeUpdate();
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs it alone, for a look with curl. */
	public static void main(String[] args) {
		System.out.println(ensureStarted() + "/irservice/handler!process.action");
	}

	private static void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		byte[] out;
		String type;
		if ("POST".equals(ex.getRequestMethod()) && path.equals("/irservice/handler!process.action")) {
			String form = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			String msg = null;
			for (String pair : form.split("&")) {
				if (pair.startsWith("msg=")) {
					msg = URLDecoder.decode(pair.substring(4), StandardCharsets.UTF_8);
				}
			}
			out = answer(msg == null ? "" : msg).getBytes(StandardCharsets.UTF_8);
			type = "text/xml; charset=utf-8";
		} else if ("GET".equals(ex.getRequestMethod()) && (path.equals("/irservice/handler!getAndroidAudioApk.action")
				|| path.equals("/irservice/handler!getHUAWEIApk.action"))) {
			out = updatePackage();
			type = "application/vnd.android.package-archive";
		} else {
			out = null;
			type = null;
		}
		if (out == null) {
			ex.sendResponseHeaders(404, -1);
		} else {
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(200, out.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(out);
			}
		}
		ex.close();
	}

	private static synchronized byte[] updatePackage() {
		try (PreparedStatement ps = db.prepareStatement("select apk from app_update where apptype=?")) {
			ps.setInt(1, APP_TYPE);
			ResultSet rs = ps.executeQuery();
			return rs.next() ? rs.getBytes(1) : null;
		} catch (SQLException e) {
			return null;
		}
	}

	/** Answers one request message. */
	static synchronized String answer(String request) {
		String command = field(request, "command");
		String kongid = field(request, "kongid");
		String messageid = field(request, "messageid");
		String timestamp = field(request, "timestamp");
		int start = request.indexOf("<body>");
		int end = request.indexOf("</body>");
		if (command == null || kongid == null || messageid == null || timestamp == null || start < 0 || end < start || !wellFormed(request)) {
			return reply(command == null ? "0" : command, kongid == null ? "" : kongid, "0", ERR_REQUEST, "bad request", "");
		}
		String body = request.substring(start, end + 7);
		if (!md5(command + kongid + messageid + timestamp + USER_KEY + body).equals(field(request, "key"))) {
			return reply(command, kongid, messageid, ERR_KEY, "key error", "");
		}
		try {
			int cmd = Integer.parseInt(command);
			String[] list = LISTS.get(cmd);
			if (list != null) {
				return reply(command, kongid, messageid, 0, "", dataList(list, body));
			} else if (cmd == 1012) {
				return reply(command, kongid, messageid, 0, "", "<result>" + addFavour(kongid, body) + "</result>");
			} else if (cmd == 8002) {
				return one(command, kongid, messageid, "select maxnum from kong_limit", null);
			} else if (cmd == 8000) {
				return one(command, kongid, messageid, "select appname, appvercode as versioncode, appvername as versionname,"
						+ " apptype as type, appdesc as \"desc\", apkname as filename from app_update where apptype=?", Integer.valueOf(field(body, "system")));
			}
			return reply(command, kongid, messageid, ERR_COMMAND, "unknown command", "");
		} catch (NumberFormatException | NullPointerException e) {
			return reply(command, kongid, messageid, ERR_REQUEST, "bad request", "");
		} catch (SQLException e) {
			return reply(command, kongid, messageid, ERR_REQUEST, e.getMessage(), "");
		}
	}

	private static String dataList(String[] list, String body) throws SQLException {
		StringBuilder sb = new StringBuilder("<datalist>");
		try (PreparedStatement ps = db.prepareStatement(list[0])) {
			for (int i = 1; i < list.length; i++) {
				String value = field(body, list[i]);
				if (value == null) {
					throw new NumberFormatException(list[i]);
				}
				if (list[i].equals("keyCode")) {
					ps.setString(i, value + "%");
				} else {
					ps.setInt(i, Integer.parseInt(value));
				}
			}
			ResultSet rs = ps.executeQuery();
			ResultSetMetaData md = rs.getMetaData();
			while (rs.next()) {
				sb.append("<dataitem");
				for (int c = 1; c <= md.getColumnCount(); c++) {
					if (rs.getString(c) != null) {
						sb.append(' ').append(md.getColumnLabel(c).toLowerCase()).append("=\"").append(escape(rs.getString(c))).append('"');
					}
				}
				sb.append("/>");
			}
		}
		return sb.append("</datalist>").toString();
	}

	/** A reply whose body holds the columns of the query's first row as elements; no row: no record. */
	private static String one(String command, String kongid, String messageid, String sql, Integer param) throws SQLException {
		try (PreparedStatement ps = db.prepareStatement(sql)) {
			if (param != null) {
				ps.setInt(1, param);
			}
			ResultSet rs = ps.executeQuery();
			if (!rs.next()) {
				return reply(command, kongid, messageid, ERR_NORECORD, "no record", "");
			}
			StringBuilder sb = new StringBuilder();
			ResultSetMetaData md = rs.getMetaData();
			for (int c = 1; c <= md.getColumnCount(); c++) {
				String name = md.getColumnLabel(c).toLowerCase();
				sb.append('<').append(name).append('>').append(escape(rs.getString(c))).append("</").append(name).append('>');
			}
			return reply(command, kongid, messageid, 0, "", sb.toString());
		}
	}

	/** Stores a favourite sent with 1012; the result is its new id. */
	private static int addFavour(String kongid, String body) throws SQLException {
		try (PreparedStatement ps = db.prepareStatement("insert into favour (kongid, f_name, d_id, d_name, mf_name, m_id, m_name, m_code)"
				+ " values (?,?,?,?,?,?,?,?)", Statement.RETURN_GENERATED_KEYS)) {
			ps.setString(1, kongid);
			ps.setString(2, field(body, "f_name"));
			ps.setInt(3, Integer.parseInt(field(body, "d_id")));
			ps.setString(4, field(body, "d_name"));
			ps.setString(5, field(body, "mf_name"));
			ps.setInt(6, Integer.parseInt(field(body, "m_id")));
			ps.setString(7, field(body, "m_name"));
			ps.setInt(8, Integer.parseInt(field(body, "m_code")));
			ps.executeUpdate();
			ResultSet rs = ps.getGeneratedKeys();
			rs.next();
			return rs.getInt(1);
		}
	}

	private static String reply(String command, String kongid, String messageid, int code, String message, String bodyContent) {
		String timestamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		String body = "<body>" + bodyContent + "</body>";
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><message><head><command>" + escape(command)
				+ "</command><kongid>" + escape(kongid) + "</kongid><messageid>" + escape(messageid)
				+ "</messageid><timestamp>" + timestamp + "</timestamp><key>"
				+ md5(command + kongid + messageid + timestamp + USER_KEY + body) + "</key></head><return><code>" + code
				+ "</code><message>" + escape(message) + "</message></return>" + body + "</message>";
	}

	/** The text between the first <tag> and the next </tag>, its entities read, or null. */
	private static String field(String xml, String tag) {
		int start = xml.indexOf("<" + tag + ">");
		int end = start < 0 ? -1 : xml.indexOf("</" + tag + ">", start);
		return end < 0 ? null : xml.substring(start + tag.length() + 2, end).replace("&lt;", "<").replace("&gt;", ">")
				.replace("&quot;", "\"").replace("&#39;", "'").replace("&amp;", "&");
	}

	/** Whether the request reads as XML, as a real server's parser takes it. */
	private static boolean wellFormed(String xml) {
		try {
			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			builder.setErrorHandler(new DefaultHandler());
			builder.parse(new InputSource(new StringReader(xml)));
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	private static String escape(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static String md5(String s) {
		try {
			return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
