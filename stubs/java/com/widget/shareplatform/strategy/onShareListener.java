package com.widget.shareplatform.strategy;

/**
 * Stand-in for the share-platform library (Sina, Tencent, Renren sign-in and posting):
 * the result of a sign-in (bind/send) or of a post (sendMessage).
 */
public interface onShareListener {

	void onSuccess();

	void onFailed(String msg);

	void onException(Exception e);

	void onCancel();
}
