package com.widget.shareplatform.strategy;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import android.os.Handler;
import android.os.Looper;

import com.widget.utils.AccessTokenKeeper;
import com.widget.utils.PlatformType;

/**
 * Stand-in for the Sina, Tencent and Renren posting service: no network, no SDK. A post made
 * with a valid stored token is kept in memory (POSTED, per platform); otherwise it is refused.
 */
public class ShareStrategy {

	/* 已发布的消息，按平台 */
	public static final Map<PlatformType, List<String>> POSTED = new EnumMap<PlatformType, List<String>>(PlatformType.class);

	private PlatformType type;
	private AccessTokenKeeper keeper;
	private Handler handler = new Handler(Looper.getMainLooper());

	ShareStrategy(PlatformType type, AccessTokenKeeper keeper) {
		this.type = type;
		this.keeper = keeper;
	}

	/**
	 * 微博字数上限
	 */
	public int getSendMaxCount() {
		return 140;
	}

	/**
	 * 发布消息，结果在UI线程回调
	 */
	public void sendMessage(final String text, final onShareListener l) {
		final String err;
		if (keeper.getAccessToken().length() == 0) {
			err = "未授权，请先绑定";
		} else if (keeper.getExpiresTime() <= System.currentTimeMillis()) {
			err = "Token已经过期，请重新绑定";
		} else {
			err = null;
			synchronized (POSTED) {
				if (!POSTED.containsKey(type)) {
					POSTED.put(type, new ArrayList<String>());
				}
				POSTED.get(type).add(text);
			}
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (err == null) {
					l.onSuccess();
				} else {
					l.onFailed(err);
				}
			}
		});
	}
}
