/*
 * Stand-in for the store server, which can't be had here. It answers the store client library
 * (com.solvato.app) from a catalogue in stubs/data/store: channels, apps of a channel, an app's
 * detail and the update check (gzip JSON both ways, with a JSESSIONID session), and serves the
 * catalogue's apk and icon files. Its apps are free: it grants no purchase.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreBackend implements HttpHandler {
	private static final String BEAN = "com.solvato.app.framework.bean.";

	private final File root;
	private final JSONArray channels;
	private final JSONArray apps;
	private final Set<String> sessions = new HashSet<String>();
	/** How long it waits before each kilobyte of a file, as a slow line would. */
	public int chunkDelayMillis;

	public StoreBackend(File root, int chunkDelayMillis) throws IOException {
		this.root = root;
		this.chunkDelayMillis = chunkDelayMillis;
		try {
			JSONObject catalogue = new JSONObject(new String(
					Files.readAllBytes(new File(root, "catalogue.json").toPath()), StandardCharsets.UTF_8));
			channels = catalogue.getJSONArray("channels");
			apps = catalogue.getJSONArray("apps");
			for (int i = 0; i < apps.length(); i++) {
				JSONObject app = apps.getJSONObject(i);
				app.put("isCharge", false).put("size", file(app.getString("apkPath")).length());
			}
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		try {
			if (path.equals("/store/data") || path.equals("/store/update")) {
				JSONObject request = new JSONObject(new String(DoctorBackend.readAll(
						new GZIPInputStream(exchange.getRequestBody())), StandardCharsets.UTF_8));
				JSONObject reply = answer(request, session(exchange.getRequestHeaders().getFirst("Cookie")));
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				GZIPOutputStream gzip = new GZIPOutputStream(body);
				gzip.write(reply.toString().getBytes(StandardCharsets.UTF_8));
				gzip.close();
				DoctorBackend.send(exchange, 200, body.toByteArray(), "application/octet-stream");
			} else if (path.equals("/store/download") || path.equals("/store/updatedownload")) {
				JSONObject request = new JSONObject(new String(DoctorBackend.readAll(exchange.getRequestBody()),
						StandardCharsets.UTF_8));
				sendFile(exchange, file(request.getJSONObject("RequestBean").getString("fileID")));
			} else if (path.startsWith("/store/images/")) {
				sendFile(exchange, file(path.substring("/store/images".length())));
			} else {
				DoctorBackend.send(exchange, 404, new byte[0], "text/plain");
			}
		} catch (JSONException e) {
			DoctorBackend.send(exchange, 400, new byte[0], "text/plain");
		}
	}

	/** The request's session when it names one this server gave, or a new one. */
	private synchronized String session(String cookie) {
		String id = cookie != null && cookie.startsWith("JSESSIONID=") ? cookie.substring(11) : "";
		if (!sessions.contains(id)) {
			id = UUID.randomUUID().toString();
			sessions.add(id);
		}
		return id;
	}

	JSONObject answer(JSONObject request, String session) throws JSONException {
		JSONObject response = new JSONObject().put("state", 1).put("sessionId", session);
		JSONArray beans = new JSONArray();
		switch (request.getJSONObject("RequestBean").getInt("rid")) {
		case 0:
			beans.put(new JSONObject().put("channelBeans", channels));
			break;
		case 10: {
			String channel = request.getJSONObject(BEAN + "ChannelBean").getString("id");
			JSONArray list = new JSONArray();
			for (int i = 0; i < apps.length(); i++) {
				if (apps.getJSONObject(i).getString("channelId").equals(channel)) {
					list.put(apps.getJSONObject(i));
				}
			}
			beans.put(new JSONObject().put("appBeans", list));
			break;
		}
		case 20: {
			JSONObject app = find("id", request.getJSONObject(BEAN + "AppBean").getString("id"));
			if (app == null) {
				response.put("state", 3).put("message", "该应用不存在或已下架");
			} else {
				beans.put(app);
			}
			break;
		}
		case 50: {
			JSONObject asked = request.getJSONObject(BEAN + "UpDateBean");
			JSONObject app = find("packageName", asked.getString("packageName"));
			JSONObject update = new JSONObject().put("packageName", asked.getString("packageName"))
					.put("currentVersion", asked.getInt("currentVersion")).put("type", 2)
					.put("appBean", new JSONObject());
			if (app != null && app.getInt("versionCode") > asked.getInt("currentVersion")) {
				update.put("type", 1).put("toVersion", app.getInt("versionCode")).put("appBean", app);
			}
			beans.put(update);
			break;
		}
		default:
			response.put("state", 2).put("message", "未知的请求");
		}
		return new JSONObject().put("ResponseBean", response).put("SolvatoBeans", beans);
	}

	private JSONObject find(String key, String value) throws JSONException {
		for (int i = 0; i < apps.length(); i++) {
			if (apps.getJSONObject(i).getString(key).equals(value)) {
				return apps.getJSONObject(i);
			}
		}
		return null;
	}

	/** A file of the catalogue's folder; none outside it. */
	private File file(String fileID) throws IOException {
		File file = new File(root, fileID).getCanonicalFile();
		return file.toPath().startsWith(root.getCanonicalFile().toPath()) ? file : new File(root, "none");
	}

	private void sendFile(HttpExchange exchange, File file) throws IOException {
		if (!file.isFile()) {
			DoctorBackend.send(exchange, 404, new byte[0], "text/plain");
			return;
		}
		byte[] bytes = Files.readAllBytes(file.toPath());
		exchange.sendResponseHeaders(200, bytes.length);
		OutputStream os = exchange.getResponseBody();
		try {
			for (int at = 0; at < bytes.length; at += 1024) {
				Thread.sleep(chunkDelayMillis);
				os.write(bytes, at, Math.min(1024, bytes.length - at));
				os.flush();
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		os.close();
	}
}
