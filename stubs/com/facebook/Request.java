/*
 * Stand-in for the Facebook SDK's Request: one Graph API request, sent over HTTP to the Graph API's
 * address (the setting facebook.graph.url, by default the real Graph host) with the session's
 * access token. GET parameters go in the query, POST parameters as multipart/form-data (byte
 * arrays as files). The JSON answer, or the error, goes to the callback on the main thread.
 */
package com.facebook;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class Request {
	private static final String GRAPH_URL_SETTING = "facebook.graph.url";
	private static final String GRAPH_URL = "https://graph.facebook.com";

	public interface Callback {
		void onCompleted(Response response);
	}

	private final Session session;
	private final String graphPath;
	private final Bundle parameters;
	private final HttpMethod httpMethod;
	private final Callback callback;

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod,
			Callback callback) {
		this.session = session;
		this.graphPath = graphPath;
		this.parameters = parameters == null ? new Bundle() : parameters;
		this.httpMethod = httpMethod;
		this.callback = callback;
	}

	/** Sends the requests one after the other, off the main thread. */
	public static void executeBatchAsync(Request... requests) {
		// Sent one by one here; the SDK sends a batch as one Graph API batch request.
		new RequestTask().execute(requests);
	}

	public void executeAsync() {
		executeBatchAsync(this);
	}

	Response execute() {
		try {
			Uri.Builder url = Uri.parse(System.getProperty(GRAPH_URL_SETTING, GRAPH_URL) + graphPath).buildUpon();
			if (session != null && session.getAccessToken() != null) {
				url.appendQueryParameter("access_token", session.getAccessToken());
			}
			if (httpMethod == HttpMethod.GET) {
				for (String key : parameters.keySet()) {
					url.appendQueryParameter(key, String.valueOf(parameters.get(key)));
				}
			}
			HttpURLConnection connection = (HttpURLConnection) new URL(url.build().toString()).openConnection();
			try {
				if (httpMethod == HttpMethod.POST) {
					writeMultipart(connection);
				}
				InputStream in = connection.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream();
				// Only a JSON object is read here; the SDK wraps a bare value such as true in a
				// graph object.
				JSONObject answer = new JSONObject(new String(org.apache.commons.io.IOUtils.toByteArray(in), StandardCharsets.UTF_8));
				if (answer.has("error")) {
					return new Response(new FacebookRequestError(answer.getJSONObject("error")), null);
				}
				return new Response(null, answer);
			} finally {
				connection.disconnect();
			}
		} catch (IOException | JSONException e) {
			return new Response(new FacebookRequestError(e.toString()), null);
		}
	}

	private void writeMultipart(HttpURLConnection connection) throws IOException {
		String boundary = "graph" + System.nanoTime();
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
		connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		OutputStream out = connection.getOutputStream();
		for (String key : parameters.keySet()) {
			Object value = parameters.get(key);
			boolean file = value instanceof byte[];
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + key + "\""
					+ (file ? "; filename=\"" + key + "\"\r\nContent-Type: application/octet-stream" : "")
					+ "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
			out.write(file ? (byte[]) value : String.valueOf(value).getBytes(StandardCharsets.UTF_8));
			out.write("\r\n".getBytes(StandardCharsets.UTF_8));
		}
		out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
		out.close();
	}

	private static class RequestTask extends AsyncTask<Request, Void, Response[]> {
		private Request[] requests;

		@Override
		protected Response[] doInBackground(Request... requests) {
			this.requests = requests;
			Response[] responses = new Response[requests.length];
			for (int i = 0; i < requests.length; i++) {
				responses[i] = requests[i].execute();
			}
			return responses;
		}

		@Override
		protected void onPostExecute(Response[] responses) {
			for (int i = 0; i < requests.length; i++) {
				if (requests[i].callback != null) {
					requests[i].callback.onCompleted(responses[i]);
				}
			}
		}
	}
}
