package com.quadatec.hd.download;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.quadatec.hd.error.ErrorCodeException;
import com.quadatec.hd.error.ErrorModel;
import com.quadatec.hd.model.FilmAsset;
import com.quadatec.hd.model.MediaAsset;
import com.quadatec.hd.model.TvAsset;

import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Type;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches a URL and returns either the raw body or an object parsed by Gson.
 */
public class DownloadStrategy {
	private HttpRequest request = null;
	private Gson gson = null;

	public DownloadStrategy() {
		if (request == null) {
			request = new HttpRequest();
		}
		gson = new Gson();
	}

	/**
	 * 
	 * @param url
	 *            地址
	 * @param params
	 *            请求参数集
	 * @param request_type
	 *            :get or post
	 * @param type
	 *            :json解析的Type类型
	 * @return 解析后的对象；type为null时返回原始字符串
	 * @throws ConnectTimeoutException
	 * @throws ClientProtocolException
	 * @throws IOException
	 * @throws ErrorCodeException
	 * @throws JSONException
	 */
	public Object download(String url, Map<String, Object> params,
			HttpRequestType request_type, Object type)
			throws ConnectTimeoutException, ClientProtocolException,
			IOException, ErrorCodeException, JSONException {
		StringBuilder builder = null;
		switch (request_type) {
		case Post:
			builder = request.post(params, url);
			break;
		case Get:
			builder = request.get(params, url);
			break;
		default:
			break;
		}
		Log.i("wanglin", url + "---" + builder.toString());
		if(null != params && params.containsKey("assetId")){
			Log.i("wanglin", "assetId---" + params.get("assetId"));
		}
		JSONObject jsonObject;
		boolean hasError = false;
		// A body that is not a JSON object leaves hasError false, and execution continues to the
		// typed parse.
		try {
			jsonObject = new JSONObject(builder.toString());
			hasError = jsonObject.has("error");
			
		} catch (Exception e) {
			Log.i("wanglin", "error-------");
		}
		// 若是返回错误码，则抛出异常
		
		if (hasError) {
			JsonReader reader = new JsonReader(new StringReader(
					builder.toString()));
			reader.setLenient(true);
			ErrorModel model = gson.fromJson(reader, ErrorModel.class);
			throw new ErrorCodeException(model);
		}

		if (null != type) {
			int template = -1;
			Object result = null;
			// template is read only when type is a MediaAsset instance. Template 0 gives FilmAsset
			// and 1 or 2 gives TvAsset. Otherwise template stays -1, and a MediaAsset instance
			// gives its own class while any other type is used as a Type.
			if (type instanceof MediaAsset) {
				JSONObject object = new JSONObject(builder.toString());
				if (object.has("template")) {
					template = object.optInt("template");
				}
			}
			JsonReader reader = new JsonReader(new StringReader(
					builder.toString()));
			// Lenient reading lets Gson accept small deviations from strict JSON syntax.
			reader.setLenient(true);
			if(template == 0){
				result = gson.fromJson(reader, FilmAsset.class);
			} else if(template == 1 || template == 2){
				result = gson.fromJson(reader, TvAsset.class);
			} else {
				result = gson.fromJson(reader, type instanceof MediaAsset ? type.getClass()
						: (Type) type);
			}
			return result;
		} else {
			return builder.toString();
		}
	}
}
