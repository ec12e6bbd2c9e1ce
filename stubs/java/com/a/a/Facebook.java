/*
 * Stand-in for the Facebook SDK's session object (the SDK, a sign-in service, can't be had here).
 * The graph is a JSON object read from the file that the system property facebook.graph names,
 * mapping each graph path to its answer, and is kept in memory: "me" holds the user's id and name,
 * "<appId>/scores" holds {"data": [{"user": {...}, "score": ...}, ...]}. No network.
 */
package com.a.a;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public final class Facebook {
	public static final String GRAPH_PROPERTY = "facebook.graph";

	private final String appId;
	private final JSONObject graph;
	private boolean valid = false;

	public Facebook(String appId) {
		this.appId = appId;
		JSONObject read = new JSONObject();
		String file = System.getProperty(GRAPH_PROPERTY);
		try {
			if (file != null)
				read = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), "UTF-8"));
		} catch (IOException | JSONException e) {
			e.printStackTrace();
		}
		graph = read;
	}

	/** Whether the session is valid. */
	public synchronized boolean a() {
		return valid;
	}

	/** The app id the session was made with. */
	public String d() {
		return appId;
	}

	/** A graph GET: the answer stored under the path. */
	public synchronized String a(String path) throws IOException {
		Object answer = graph.opt(path);
		if (answer == null)
			throw new FileNotFoundException(path);
		return answer.toString();
	}

	/**
	 * A graph request. A POST of "score" to "<user>/scores" or "me/scores" sets that user's entry
	 * in "<appId>/scores"; any other request is answered as a GET.
	 */
	public synchronized String a(String path, Bundle params, String method) throws IOException {
		if (!"POST".equals(method) || !path.endsWith("/scores") || !params.containsKey("score"))
			return a(path);
		try {
			String userId = path.substring(0, path.lastIndexOf('/'));
			JSONObject me = graph.optJSONObject("me");
			JSONObject user = new JSONObject().put("id", userId);
			if (me != null && (userId.equals("me") || userId.equals(me.getString("id"))))
				user = me;
			if (!graph.has(appId + "/scores"))
				graph.put(appId + "/scores", new JSONObject().put("data", new JSONArray()));
			JSONArray entries = graph.getJSONObject(appId + "/scores").getJSONArray("data");
			JSONObject entry = null;
			for (int i = 0; i < entries.length() && entry == null; i++)
				if (entries.getJSONObject(i).getJSONObject("user").getString("id").equals(user.getString("id")))
					entry = entries.getJSONObject(i);
			if (entry == null)
				entries.put(entry = new JSONObject().put("user", user));
			entry.put("score", params.getString("score"));
			return "true";
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	/** Logs in: valid when the graph holds "me". */
	public void authorize(g listener) {
		synchronized (this) {
			valid = graph.has("me");
		}
		// Unlike the SDK, whose authorize opens a login screen and calls the listener later, this
		// stub decides from the graph at once, calls the listener before returning, and never
		// calls g's cancel method.
		if (a())
			listener.a(new Bundle());
		else
			listener.a(new d("no user in the graph"));
	}

	public synchronized void logout() {
		valid = false;
	}
}
