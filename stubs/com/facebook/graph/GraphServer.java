/*
 * Stand-in for Facebook's Graph API server (it can't be had): an in-process HTTP server on
 * 127.0.0.1 that keeps a page with its posts, a user with their permissions, and the posts' likes
 * and comments in memory, and answers the Graph API requests of the facebook module from that
 * state; posting adds to it. Pictures are kept as files: uploaded ones as sent, the others drawn
 * in one colour. Any access token stands for the one user, as the sign-in is a stand-in too.
 * Tests and the start point the setting facebook.graph.url at getUrl().
 */
package com.facebook.graph;

import com.sun.net.httpserver.HttpExchange;

import loopback.LoopbackServer;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class GraphServer extends LoopbackServer {
	private static final String PUBLISH = "publish_actions";

	private final String url;
	private final List<JSONObject> profiles = new ArrayList<JSONObject>();
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private final JSONObject user;
	private final JSONObject page;
	/** the user's granted permissions */
	public final List<String> permissions = new ArrayList<String>(Arrays.asList("public_profile", PUBLISH));
	/** the permissions the user declined */
	public final List<String> declined = new ArrayList<String>();
	/** the page's posts, newest first, each with its "likes" and "comments" */
	public final List<JSONObject> posts = new ArrayList<JSONObject>();
	private int postCount;

	/** A Graph API error answer. */
	private static class GraphError extends Exception {
		final int status;
		final String type;
		final int code;

		GraphError(int status, String type, int code, String message) {
			super(message);
			this.status = status;
			this.type = type;
			this.code = code;
		}
	}

	/**
	 * Starts a Graph API with its page ("branelor"), its user and a few posts, on a free port.
	 */
	public GraphServer() throws IOException, JSONException {
		start();
		url = url().substring(0, url().length() - 1);
		user = profile("1001", "Sam Reader", 0xfdd835);
		page = profile("2001", "Branelor Stand-in Page", 0x8b9dc3).put("username", "branelor")
				.put("cover", new JSONObject().put("source", picture("cover", 0x4c66a4)));
		JSONObject fan = profile("1002", "Lee Fan", 0xf7a541);
		picture("icon-photo", 0x43a047);
		picture("icon-video", 0xe53935);

		addPost(fan, "status", "Can't wait for the next issue!");
		JSONObject photo = addPost(page, "photo", "Behind the scenes at the studio");
		photo.put("picture", picture(photo.getString("id"), 0x9e9d24)).put("icon", url + "/files/icon-photo.png");
		addPost(page, "status", null).put("story", "Branelor Stand-in Page updated their cover photo.");
		JSONObject welcome = addPost(page, "status", "Welcome to our page! Issue 12 is out now.");
		welcome.getJSONArray("likes").put(summary(fan));
		welcome.getJSONArray("comments").put(new JSONObject().put("id", "c1").put("from", summary(fan)).put("message", "Great!"));
	}

	/** @return the address of this Graph API */
	public String getUrl() {
		return url;
	}

	private JSONObject profile(String id, String name, int colour) throws IOException, JSONException {
		JSONObject profile = new JSONObject().put("id", id).put("name", name).put("picture",
				new JSONObject().put("data", new JSONObject().put("url", picture(id, colour))));
		profiles.add(profile);
		return profile;
	}

	private static JSONObject summary(JSONObject profile) throws JSONException {
		return new JSONObject().put("id", profile.getString("id")).put("name", profile.getString("name"));
	}

	/** Draws a picture in one colour and keeps it. @return its address */
	private String picture(String name, int colour) throws IOException {
		BufferedImage image = new BufferedImage(160, 160, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 160; x++) {
			for (int y = 0; y < 160; y++) {
				image.setRGB(x, y, colour);
			}
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		return file(name + ".png", png.toByteArray());
	}

	private String file(String name, byte[] data) {
		files.put(name, data);
		return url + "/files/" + name;
	}

	private JSONObject addPost(JSONObject from, String type, String message) throws JSONException {
		JSONObject post = new JSONObject().put("id", page.getString("id") + "_" + (++postCount))
				.put("from", summary(from)).put("type", type).put("message", message)
				.put("likes", new JSONArray()).put("comments", new JSONArray());
		posts.add(0, post);
		return post;
	}

	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException {
		String[] path = exchange.getRequestURI().getPath().substring(1).split("/");
		int status = 200;
		byte[] body;
		try {
			if (path[0].equals("files") && path.length == 2 && files.containsKey(path[1])) {
				send(exchange, 200, path[1].endsWith(".png") ? "image/png" : "video/mp4", files.get(path[1]));
				return;
			}
			body = answer(exchange.getRequestMethod(), path, parameters(exchange)).toString().getBytes(StandardCharsets.UTF_8);
		} catch (GraphError e) {
			status = e.status;
			body = ("{\"error\":{\"message\":" + JSONObject.quote(e.getMessage()) + ",\"type\":\"" + e.type
					+ "\",\"code\":" + e.code + "}}").getBytes(StandardCharsets.UTF_8);
		} catch (JSONException e) {
			status = 500;
			body = ("{\"error\":{\"message\":" + JSONObject.quote(e.toString()) + "}}").getBytes(StandardCharsets.UTF_8);
		}
		send(exchange, status, "application/json; charset=UTF-8", body);
	}

	private JSONObject answer(String method, String[] path, Map<String, Object> parameters) throws GraphError, JSONException {
		JSONObject object = find(path[0]);
		String edge = path.length > 1 ? path[1] : "";
		if (object == null || path.length > 2) {
			throw unsupported(method, path[0]);
		}
		if (edge.equals("picture") && object.has("picture")) {
			// as asked with redirect=false
			return new JSONObject().put("data", object.getJSONObject("picture").getJSONObject("data"));
		}
		// Any non-empty token passes here; the Graph API rejects an invalid one with
		// OAuthException code 190.
		Object token = parameters.get("access_token");
		if (token == null || token.toString().isEmpty()) {
			throw new GraphError(400, "OAuthException", 104, "An access token is required to request this resource.");
		}
		boolean post = posts.contains(object);
		if (method.equals("GET") && edge.isEmpty()) {
			return fields(object, parameters);
		} else if (method.equals("GET") && edge.equals("permissions") && object == user) {
			JSONArray data = new JSONArray();
			for (String permission : permissions) {
				data.put(new JSONObject().put("permission", permission).put("status", "granted"));
			}
			for (String permission : declined) {
				data.put(new JSONObject().put("permission", permission).put("status", "declined"));
			}
			return new JSONObject().put("data", data);
		} else if (method.equals("GET") && edge.equals("feed") && object == page) {
			JSONArray data = new JSONArray();
			for (int i = 0; i < Math.min(posts.size(), limit(parameters)); i++) {
				data.put(fields(posts.get(i), parameters));
			}
			// No paging here; the Graph API adds a paging object with cursors or a next page
			// address.
			return new JSONObject().put("data", data);
		} else if (method.equals("GET") && post && (edge.equals("likes") || edge.equals("comments"))) {
			JSONArray all = object.getJSONArray(edge);
			JSONArray data = new JSONArray();
			for (int i = 0; i < Math.min(all.length(), limit(parameters)); i++) {
				data.put(all.get(i));
			}
			// The summary always comes back here; the Graph API adds it only when summary=true is
			// asked.
			return new JSONObject().put("data", data).put("summary", new JSONObject().put("total_count", all.length()));
		} else if (method.equals("POST") && object == page && Arrays.asList("feed", "photos", "videos").contains(edge)) {
			return publish(edge, parameters);
		} else if (method.equals("POST") && post && edge.equals("likes")) {
			requirePermission();
			JSONArray likes = object.getJSONArray("likes");
			boolean liked = false;
			for (int i = 0; i < likes.length(); i++) {
				liked |= likes.getJSONObject(i).getString("id").equals(user.getString("id"));
			}
			if (!liked) {
				likes.put(summary(user));
			}
			return new JSONObject().put("success", true);
		} else if (method.equals("POST") && post && edge.equals("comments")) {
			requirePermission();
			if (parameters.get("message") == null || parameters.get("message").toString().isEmpty()) {
				throw new GraphError(400, "OAuthException", 100, "(#100) Missing message");
			}
			JSONArray comments = object.getJSONArray("comments");
			JSONObject comment = new JSONObject().put("id", object.getString("id") + "_c" + (comments.length() + 1))
					.put("from", summary(user)).put("message", parameters.get("message"));
			comments.put(comment);
			return new JSONObject().put("id", comment.getString("id"));
		}
		throw unsupported(method, path[0]);
	}

	private JSONObject publish(String edge, Map<String, Object> parameters) throws GraphError, JSONException {
		requirePermission();
		Object message = parameters.get("message");
		byte[] media = null;
		for (Object value : parameters.values()) {
			if (value instanceof byte[]) {
				media = (byte[]) value;
			}
		}
		if (edge.equals("feed") && (message == null || message.toString().isEmpty())) {
			throw new GraphError(400, "OAuthException", 100, "(#100) Missing message or attachment");
		} else if (!edge.equals("feed") && media == null) {
			throw new GraphError(400, "OAuthException", 324, "(#324) Requires upload file");
		}
		String type = edge.equals("feed") ? "status" : edge.equals("photos") ? "photo" : "video";
		JSONObject post = addPost(user, type, message == null ? null : message.toString());
		String id = post.getString("id");
		if (type.equals("photo")) {
			post.put("picture", file(id + ".png", media)).put("icon", url + "/files/icon-photo.png");
		} else if (type.equals("video")) {
			try {
				post.put("source", file(id + ".mp4", media)).put("picture", picture(id, 0x424242))
						.put("icon", url + "/files/icon-video.png");
			} catch (IOException e) {
				throw new JSONException(e.toString());
			}
		}
		return new JSONObject().put("id", id);
	}

	private void requirePermission() throws GraphError {
		if (!permissions.contains(PUBLISH)) {
			throw new GraphError(403, "OAuthException", 200, "(#200) The user hasn't authorized the application to perform this action");
		}
	}

	private static GraphError unsupported(String method, String id) {
		return new GraphError(400, "GraphMethodException", 100, "Unsupported " + method.toLowerCase()
				+ " request. Object with ID '" + id + "' does not exist or does not support this operation");
	}

	private JSONObject find(String id) throws JSONException {
		if (id.equals("me")) {
			return user;
		} else if (id.equals(page.getString("username"))) {
			return page;
		}
		for (JSONObject object : profiles) {
			if (object.getString("id").equals(id)) {
				return object;
			}
		}
		for (JSONObject object : posts) {
			if (object.getString("id").equals(id)) {
				return object;
			}
		}
		return null;
	}

	/** @return the object with the asked fields and its id, or without its edges when none are asked */
	private static JSONObject fields(JSONObject object, Map<String, Object> parameters) throws JSONException {
		Object asked = parameters.get("fields");
		List<String> fields = asked == null ? null : Arrays.asList(asked.toString().split(","));
		JSONObject view = new JSONObject();
		for (Iterator<String> keys = object.keys(); keys.hasNext();) {
			String key = keys.next();
			// Without fields, every stored key but the edges comes back; the Graph API gives only
			// a default few, such as id and name.
			if (fields == null ? !key.equals("likes") && !key.equals("comments") : key.equals("id") || fields.contains(key)) {
				view.put(key, object.get(key));
			}
		}
		return view;
	}

	private static int limit(Map<String, Object> parameters) {
		Object limit = parameters.get("limit");
		return limit == null ? 25 : Integer.parseInt(limit.toString());
	}

	/** @return the query's parameters and the multipart/form-data body's (files as byte arrays) */
	private static Map<String, Object> parameters(HttpExchange exchange) throws IOException {
		Map<String, Object> parameters = new HashMap<String, Object>(readQuery(exchange.getRequestURI().getRawQuery()));
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.contains("boundary=")) {
			String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
			String body = new String(IOUtils.toByteArray(exchange.getRequestBody()), StandardCharsets.ISO_8859_1);
			for (String part : body.split(Pattern.quote(boundary))) {
				int headersEnd = part.indexOf("\r\n\r\n");
				Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
				if (headersEnd < 0 || !name.find()) {
					continue;
				}
				byte[] value = part.substring(headersEnd + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
				boolean file = part.substring(0, headersEnd).contains("filename=");
				parameters.put(name.group(1), file ? value : new String(value, StandardCharsets.UTF_8));
			}
		}
		return parameters;
	}
}
