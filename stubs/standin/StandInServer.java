/*
 * Stand-in for the image host and the link site that Comic uploads to, which can't be reached
 * from here: a small server on this machine, http on port 80 and https on port 443 with the
 * certificate that the build makes and the test JVM trusts (stubs/hosts points their names at it).
 * Image host: POST /2/upload keeps a base64 image and answers XML whose <original> links to it;
 * GET on that link serves it back. Link site (a sign-in service, so only a plain stand-in):
 * over https only, POST /api/login/USER signs in an account given by addAccount, POST /api/submit keeps a post
 * sent with that session's modhash.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Both listeners route every request through one synchronized handle method, so the image,
 * password, session and post maps are touched by one request at a time; a GET that matches a
 * stored host-plus-path key is served before any form parsing, and every other request is routed
 * by path after its url-encoded body is read.
 */
public class StandInServer {
	public final Map<String, byte[]> images = new HashMap<>();
	public final List<Map<String, String>> posts = new ArrayList<>();
	private final Map<String, String> passwords = new HashMap<>();
	private final Map<String, String> sessions = new HashMap<>();
	private final HttpServer server;
	private final HttpsServer secure;

	public StandInServer() throws IOException, GeneralSecurityException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/", this::handle);
		server.start();
		char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
			keys.load(in, password);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, password);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(kmf.getKeyManagers(), null, null);
		secure = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		secure.setHttpsConfigurator(new HttpsConfigurator(tls));
		secure.createContext("/", this::handle);
		secure.start();
	}

	public void stop() {
		server.stop(0);
		secure.stop(0);
	}

	public void addAccount(String user, String password) {
		passwords.put(user, password);
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String host = ex.getRequestHeaders().getFirst("Host").replaceAll(":.*", "");
		if (ex.getRequestMethod().equals("GET") && images.containsKey(host + path)) {
			reply(ex, 200, "image/png", images.get(host + path));
			return;
		}
		Map<String, String> form = new HashMap<>();
		for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
			String[] kv = pair.split("=", 2);
			if (kv.length == 2)
				form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
		}
		if (path.equals("/2/upload"))
			upload(ex, form);
		else if (ex instanceof HttpsExchange && path.startsWith("/api/login/"))
			login(ex, form);
		else if (ex instanceof HttpsExchange && path.equals("/api/submit"))
			submit(ex, form);
		else
			reply(ex, 404, "text/plain", "not found");
	}

	private void upload(HttpExchange ex, Map<String, String> form) throws IOException {
		byte[] image = null;
		try {
			image = Base64.getMimeDecoder().decode(form.getOrDefault("image", ""));
		} catch (IllegalArgumentException e) {
			// not base64: refused below
		}
		if (image == null || form.get("key") == null || ImageIO.read(new ByteArrayInputStream(image)) == null) {
			reply(ex, 400, "text/xml", "<error><message>Invalid image</message></error>");
			return;
		}
		String name = "i.imgur.com/" + UUID.randomUUID().toString().substring(0, 7) + ".png";
		images.put(name, image);
		reply(ex, 200, "text/xml", "<upload><links><original>http://" + name + "</original></links></upload>");
	}

	private void login(HttpExchange ex, Map<String, String> form) throws IOException {
		String user = form.get("user");
		if (user == null || !ex.getRequestURI().getPath().endsWith("/" + user)
				|| !form.getOrDefault("passwd", "").equals(passwords.get(user))) {
			reply(ex, 200, "application/json", "{\"json\": {\"errors\": [[\"WRONG_PASSWORD\", \"invalid password\", \"passwd\"]]}}");
			return;
		}
		String session = UUID.randomUUID().toString(), modhash = UUID.randomUUID().toString().replace("-", "");
		sessions.put(session, modhash);
		ex.getResponseHeaders().add("Set-Cookie", "reddit_session=" + session + "; Path=/");
		reply(ex, 200, "application/json", "{\"json\": {\"errors\": [], \"data\": {\"modhash\": \"" + modhash + "\"}}}");
	}

	private void submit(HttpExchange ex, Map<String, String> form) throws IOException {
		String cookie = String.valueOf(ex.getRequestHeaders().getFirst("Cookie"));
		String session = cookie.replaceAll(".*reddit_session=([^;]*).*", "$1");
		if (form.get("uh") == null || !form.get("uh").equals(sessions.get(session))) {
			reply(ex, 403, "application/json", "{\"json\": {\"errors\": [[\"USER_REQUIRED\", \"please login to do that\"]]}}");
			return;
		}
		posts.add(form);
		// The submitted url field is echoed back as data.url, so a post sent without url answers
		// the text null; reddit answers here with the new post's own permalink instead.
		reply(ex, 200, "application/json", "{\"json\": {\"errors\": [], \"data\": {\"url\": \"" + form.get("url") + "\"}}}");
	}

	private static void reply(HttpExchange ex, int status, String type, String body) throws IOException {
		reply(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
	}

	private static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().add("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
