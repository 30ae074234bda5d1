/*
 * Performs one form-encoded UTF-8 POST with a fresh client per call and returns the whole response
 * body as a string, or null if anything is thrown. The client is shut down afterwards whenever it
 * was created, so no connection is kept between calls.
 */
package com.talbera.connection;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class NetworkConnection {
	public static String hitforpost(final List<NameValuePair> pair,
			final String url) {
		String responseEntity = null;
		DefaultHttpClient httpClient = null;
		System.out.println("Post url==> " + url);
		System.out.println("Post params==> " + pair.toString());
		try {
			final HttpParams httpParameters = new BasicHttpParams();
			// Timeouts are in milliseconds: 10000 gives 10 seconds to connect and 30000 gives 30
			// seconds of allowed silence while reading.
			HttpConnectionParams.setConnectionTimeout(
					httpParameters, 10000);
			HttpConnectionParams.setSoTimeout(httpParameters, 30000);
			httpClient = new DefaultHttpClient(
					httpParameters);
			final HttpPost httpPost = new HttpPost(url);
			httpPost.setEntity(new UrlEncodedFormEntity(pair,
					"UTF-8"));
			System.out.println("Server response==> http post: " + httpPost);
			final HttpResponse response = httpClient.execute(httpPost);
			responseEntity = EntityUtils.toString(response.getEntity());
			System.out.println("Server response1==> " + responseEntity);
		} catch (Throwable t) {
			// Catching Throwable turns timeouts, unknown hosts and encoding errors alike into
			// null, which the task helpers map to "error".
			responseEntity = null;
			t.printStackTrace();
		} finally {
			if (httpClient != null)
				httpClient.getConnectionManager().shutdown();
		}
		return responseEntity;
	}
}
