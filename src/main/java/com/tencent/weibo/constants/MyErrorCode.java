/*
 * Two-level lookup of error messages. The outer map is keyed by a ret category and each inner map
 * by an error code within that category.
 */
package com.tencent.weibo.constants;

import java.util.HashMap;

class MyErrorCode {

	/**
	 * Outer keys are "1" for parameter errors, "4" for posting errors, "5" for comment errors and
	 * "100" for network errors.
	 */
	private HashMap<String, HashMap<String, String>> map;

	public MyErrorCode() {

		map = new HashMap<String, HashMap<String, String>>();

		// 参数错误码
		HashMap<String, String> paramErrors = new HashMap<String, String>();
		paramErrors.put("1", "ip参数错误");
		paramErrors.put("2", "微博内容超出长度限制");
		paramErrors.put("3", "经度值错误");
		paramErrors.put("4", "纬度值错误");
		map.put("1", paramErrors);

		// 发表微博错误码
		HashMap<String, String> postErrors = new HashMap<String, String>();
		postErrors.put("2", "系统错误");
		postErrors.put("3", "格式错误、用户无效（非微博用户）等，请确定用户是否是微博用户");
		postErrors.put("4", "微博内容有敏感词");
		postErrors.put("5", "禁止访问");
		postErrors.put("9", "包含垃圾信息：广告，恶意链接、黑名单号码等，请认真检查");
		postErrors.put("10", "发表太快，被频率限制，请控制发表频率");
		postErrors.put("12", "消息审核中");
		postErrors.put("13", "重复发表，请不要连续发表重复内容");
		postErrors.put("14", "未实名认证，用户未进行实名认证");
		postErrors.put("16", "服务器内部错误导致发表失败");
		postErrors.put("1003", "微博黑名单限制");
		postErrors.put("1472", "服务器内部错误导致发表失败");
		map.put("4", postErrors);

		// 评论的错误码
		HashMap<String, String> commentErrors = new HashMap<String, String>();
		commentErrors.put("73", "用户设置禁止转播评论");
		map.put("5", commentErrors);

		// 网络错误
		HashMap<String, String> networkErrors = new HashMap<String, String>();
		networkErrors.put("1001", "qHttpClient not specified");
		networkErrors.put("2001", "Can not receive the certificates from server.");
		networkErrors.put("2002",
				"The name on the security certificate is invalid or does not match  \"open.t.qq.com\".");
		map.put("100", networkErrors);

	}

	/**
	 * Mind the argument order: errCode comes first but picks the inner entry, and ret picks the
	 * category. For example, get("13", "4") returns the repeated-post message. An unknown ret
	 * makes map.get return null, and the chained get throws NullPointerException. An unknown
	 * errCode within a known category returns null.
	 */
	public String get(String errCode, String ret) {
		return map.get(ret).get(errCode);
	}

}
