// Stand-in for the pay server (charge points, update info, records, orders): the real server can't
// be had here. It serves loopback only, from the data file stubs/data/pay_server.json.
package phone;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class PayServer {

	/** What the server took, e.g. "record 200/41", "order X", "points", "update 1.0"; tests read it. */
	public static final List<String> took = Collections.synchronizedList(new ArrayList<String>());
	private static HttpServer server;
	private static JSONObject data;

	public static void start() throws Exception {
		start(18080);
	}

	public static void start(int port) throws Exception {
		data = new JSONObject(new String(Files.readAllBytes(Paths.get(System.getProperty("pay.data",
				"stubs/data/pay_server.json"))), StandardCharsets.UTF_8));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/pay", PayServer::handle);
		server.start();
	}

	public static void stop() {
		if (server != null)
			server.stop(0);
		server = null;
	}

	/** The pay service's current version (the data file's). */
	public static String version() {
		return data.optString("payVersion");
	}

	private static void handle(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.endsWith(".apk")) {
				note("served apk");
				send(ex, Files.readAllBytes(Paths.get(data.getString("apkFile"))));
				return;
			}
			JSONObject in = new JSONObject(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
			JSONObject out = new JSONObject().put("result", "ok");
			if (path.endsWith("/points")) {
				note("served points");
				out = new JSONObject().put("points", data.getJSONArray("points"));
			} else if (path.endsWith("/update")) {
				String installed = in.optString("payVersion", "false");
				boolean older = !"false".equals(installed) && compare(installed, version()) < 0;
				out = new JSONObject().put("flag", String.valueOf(older));
				if (older)
					out.put("apkUrl", "http://127.0.0.1:" + ex.getLocalAddress().getPort() + "/pay/RenRenGamesPay.apk")
							.put("apkVersion", version());
				note("served update " + installed + " -> " + out.getString("flag"));
			} else if (path.endsWith("/record")) {
				note("took record " + in.opt("code") + "/" + in.opt("type")
						+ (in.has("eventName") ? " " + in.opt("eventName") + " " + in.opt("jsonBody") : ""));
			} else if (path.endsWith("/order")) {
				note("took order " + in.opt("orderId"));
			} else {
				note("took unknown " + path + " " + in);
			}
			send(ex, out.toString().getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			System.out.println("PayServer: " + e);
			ex.close();
		}
	}

	private static void note(String what) {
		took.add(what);
		System.out.println("PayServer " + what);
	}

	/** Compares versions numerically part by part: "1.10" is newer than "1.9". */
	static int compare(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.compare(i < x.length ? num(x[i]) : 0, i < y.length ? num(y[i]) : 0);
			if (d != 0)
				return d;
		}
		return 0;
	}

	private static int num(String part) {
		String digits = part.replaceAll("\\D", "");
		return digits.isEmpty() ? 0 : Integer.parseInt(digits);
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toByteArray();
	}

	private static void send(HttpExchange ex, byte[] body) throws Exception {
		ex.sendResponseHeaders(200, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}
}
