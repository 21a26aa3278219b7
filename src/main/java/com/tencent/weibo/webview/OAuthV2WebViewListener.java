package com.tencent.weibo.webview;

import com.tencent.weibo.beans.OAuth;

/**
 * 处理当认证成功或者失败之后的回调操作.
 * */
public interface OAuthV2WebViewListener {

	/**
	 * OAuth认证过程中发生错误，尚未得到Token认证的时候，调用此函数.
	 * 
	 * @param msg 错误信息.
	 * */
	public void onFailed(String msg);

	/**
	 * Token认证成功时进行的回调函数.
	 * 
	 * @param oAuthV2 认证的结果对象.
	 * */
	public void onSuccess(OAuth oAuthV2);
}
