/*
 * HashMap preloaded in its constructor with error-code strings and message text, grouped into
 * system and network, business, and authentication codes. Lookups are plain get calls, so any code
 * not put here returns null.
 */
package com.weibo.sdk.android.util;

import java.util.HashMap;

/**
 * Code-to-message table filled once here; ErrorCodeConstants keeps one shared instance.
 */
class MyErrorCodeHashMap extends HashMap<String, String> {

	private static final long serialVersionUID = 2427025312680000207L;

	/**
	 * Keys are strings, so a numeric code must be passed as text, for example "21315" rather than
	 * 21315. A second put with the same key would replace the earlier message.
	 */
	public MyErrorCodeHashMap() {

		// 系统错误 及网络错误
		put("10001", "系统错误");
		put("10002", "服务暂停");
		put("10003", "远程服务错误");
		put("10004", "IP限制不能请求该资源");
		put("10009", "任务过多，系统繁忙");
		put("10010", "任务超时");
		put("10012", "非法请求");
		put("10013", "不合法的微博用户");
		put("10016", "缺失必选参数");
		put("10018", "字数超过限制");
		put("10020", "接口不存在");
		put("10022", "IP请求频次超过上限");
		put("10023", "用户请求频次超过上限");
		// 40000 is grouped with the system errors although it falls outside the 100xx range.
		put("40000", "网络连接失败，请检查网络环境");

		// 业务错误
		put("20003", "用户不存在");
		put("20005", "不支持的图片类型，仅仅支持JPG、GIF、PNG");
		put("20006", "图片太大");
		put("20008", "内容为空");
		// 20012 and 20013 both report overly long text, with limits of 140 and 300 characters.
		put("20012", "输入文字太长，请确认不超过140个字符");
		put("20013", "输入文字太长，请确认不超过300个字符");
		put("20015", "账号、IP或应用非法，暂时无法完成此操作");
		put("20016", "发布内容过于频繁");
		put("20017", "提交相似的信息");
		put("20018", "包含非法网址");
		put("20019", "提交相同的信息");
		put("20020", "包含广告信息");
		put("20021", "包含非法内容");
		put("20032", "发布成功，目前服务器可能会有延迟，请耐心等待1-2分钟");

		// 验证错误
		put("21301", "认证失败");
		put("21302", "用户名或密码不正确");
		put("21303", "用户名密码认证超过请求限制");
		put("21315", "Token已经过期");
		put("21316", "Token不合法");
		put("21321", "未审核的应用使用人数超过限制");
		
		
		// 21602 sits outside the three commented groups but is looked up the same way.
		put("21602", "含有敏感词");
	}

}
