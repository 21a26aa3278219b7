/*
 * Sends HTTP GET or POST requests through Apache HttpClient and returns the response body as a
 * StringBuilder. Both public methods turn the parameter map into name/value pairs with toPairs and
 * pass the request to execute. execute attaches the stored session cookie, runs the request and
 * saves any cookies the response set. The saved cookies go into the static
 * SuperVodHDApplication.http_session_id. That field is shared by every instance, so the last
 * response that sets cookies decides the session for every later call.
 */
package com.quadatec.hd.download;

import com.quadatec.hd.application.SuperVodHDApplication;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * HTTP请求：GET 参数拼在地址后，POST 以表单提交（UTF-8），返回响应内容。
 * 服务器登录时下发的会话Cookie保存在 SuperVodHDApplication.http_session_id，之后每次请求都带上，
 * 收藏、播放记录、评分等接口靠它识别用户。
 */
public class HttpRequest {
	private static final String CHARSET = "UTF-8";
	private static final int CONNECT_TIMEOUT = 10 * 1000;
	private static final int SO_TIMEOUT = 30 * 1000;

	public StringBuilder get(Map<String, Object> params, String url)
			throws ClientProtocolException, IOException {
		List<NameValuePair> pairs = toPairs(params);
		if (!pairs.isEmpty()) {
			// Adds the pairs as a URL-encoded query, joined with & when the url already has one:
			// {a=1} on "x?b=2" gives "x?b=2&a=1".
			url += (url.contains("?") ? "&" : "?") + URLEncodedUtils.format(pairs, CHARSET);
		}
		return execute(new HttpGet(url));
	}

	public StringBuilder post(Map<String, Object> params, String url)
			throws ClientProtocolException, IOException {
		HttpPost post = new HttpPost(url);
		// With a null or empty map, the POST sends an empty form body.
		post.setEntity(new UrlEncodedFormEntity(toPairs(params), CHARSET));
		return execute(post);
	}

	private List<NameValuePair> toPairs(Map<String, Object> params) {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		if (params != null) {
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				// String.valueOf is applied to each value, so a null value is sent as the text
				// "null".
				pairs.add(new BasicNameValuePair(entry.getKey(), String.valueOf(entry.getValue())));
			}
		}
		return pairs;
	}

	private StringBuilder execute(HttpRequestBase request) throws ClientProtocolException,
			IOException {
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, CONNECT_TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParams, SO_TIMEOUT);
		// A new client is built for every request, with a 10 s connect timeout and a 30 s read
		// timeout, so no connection is reused between calls.
		DefaultHttpClient client = new DefaultHttpClient(httpParams);
		try {
			// 带上会话
			if (SuperVodHDApplication.http_session_id != null) {
				request.setHeader("Cookie", SuperVodHDApplication.http_session_id);
			}
			HttpResponse response = client.execute(request);
			// A response without an entity yields an empty body instead of null. The status code
			// is never checked, so an error page is returned like any other body.
			String body = (response.getEntity() == null) ? ""
					: EntityUtils.toString(response.getEntity(), CHARSET);
			// 服务器下发新的Cookie时保存，如 "JSESSIONID=..."
			List<Cookie> cookies = client.getCookieStore().getCookies();
			// The client is new, so its store holds only cookies received in this exchange. They
			// are joined as "name=value; name=value" and replace the saved session. A response
			// with no cookies keeps the previous session.
			if (!cookies.isEmpty()) {
				StringBuilder session = new StringBuilder();
				for (Cookie cookie : cookies) {
					if (session.length() > 0) {
						session.append("; ");
					}
					session.append(cookie.getName()).append('=').append(cookie.getValue());
				}
				SuperVodHDApplication.http_session_id = session.toString();
			}
			return new StringBuilder(body);
		} finally {
			// Shutting down the connection manager releases the client's connections whether the
			// request returns or throws.
			client.getConnectionManager().shutdown();
		}
	}
}
