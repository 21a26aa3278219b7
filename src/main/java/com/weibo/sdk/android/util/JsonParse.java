/*
 * Reflectively copies values from a JSON object string into a fresh instance of the sample's
 * class, matching fields to keys by name.
 */
package com.weibo.sdk.android.util;

import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于从json字符串到指定结构JavaBean对象之间的转换.
 * */
public class JsonParse {

	/**
	 * 利用反射实现json字符串到指定类型的转换，该函数目前只能实现非javabean到javabean之间的转换.
	 * 
	 * @param objJsonStr
	 *            要解析的json字符串.
	 * @param queryType
	 *            返回对象的类型.
	 * @return 返回指定类型的对象.
	 * */
	public static Object parse(String objJsonStr, Object queryType) throws JSONException, IllegalAccessException,
			InstantiationException {

		// 获取json对象.
		JSONObject jsonObject = new JSONObject(objJsonStr);

		// 生成具体对象返回类型.
		Object result = queryType.getClass().newInstance();

		// 获取对象所有属性.
		Field[] declaredFields = result.getClass().getDeclaredFields();

		// 利用反射进行赋值.
		for (Field field : declaredFields) {

			// The key looked up is the declared field name. Superclass fields are not visited, so
			// a bean must declare every field it expects to receive.
			String fieldName = field.getName();
			Class<?> fieldType = field.getType();

			// 设置可访问的权限，也就是可设置私有字段.
			field.setAccessible(true);

			// 判断对象属性类型，每一个属性可能是基本数据类型，也有可能是接口类等.
			if (fieldType == boolean.class) {
				// Five field types are handled; any other type, such as a nested bean or a list,
				// is left untouched. An absent key yields false, 0 or "" rather than an exception.
				field.setBoolean(result, jsonObject.optBoolean(fieldName, false));
			} else if (fieldType == double.class) {
				field.setDouble(result, jsonObject.optDouble(fieldName, 0));
			} else if (fieldType == int.class) {
				field.setInt(result, jsonObject.optInt(fieldName, 0));
			} else if (fieldType == long.class) {
				field.setLong(result, jsonObject.optLong(fieldName, 0));
			} else if (fieldType == String.class) {
				field.set(result, jsonObject.optString(fieldName, ""));
			}
		}

		// The result has the sample's runtime class, so callers cast it back to that type; the
		// sample itself is never modified.
		return result;
	}
}
