package com.widget.shareplatform.strategy;

import java.util.UUID;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.widget.utils.AccessTokenKeeper;
import com.widget.utils.PlatformType;

/**
 * Stand-in for the Sina, Tencent and Renren sign-in service: no network, no SDK, no app keys.
 * Signing in grants a locally generated token that expires in 30 days, kept per platform by
 * AccessTokenKeeper; the result reaches the listener on the UI thread.
 */
public class StrategyContext {

	private static final long EXPIRES_IN = 30L * 24 * 60 * 60 * 1000;

	public ShareStrategy strategy;

	private AccessTokenKeeper keeper;
	private Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * params: size of the sign-in page, which the stand-in does not show
	 */
	public StrategyContext(PlatformType type, Context ctx, ViewGroup.LayoutParams params) {
		keeper = new AccessTokenKeeper(ctx, type);
		strategy = new ShareStrategy(type, keeper);
	}

	/**
	 * 已保存且未过期的Token
	 */
	public boolean isTokenValid() {
		return keeper.getAccessToken().length() > 0 && keeper.getExpiresTime() > System.currentTimeMillis();
	}

	/**
	 * 授权
	 */
	public void bind(final onShareListener l) {
		keeper.setAccessToken(UUID.randomUUID().toString().replace("-", ""), System.currentTimeMillis() + EXPIRES_IN);
		handler.post(new Runnable() {
			@Override
			public void run() {
				l.onSuccess();
			}
		});
	}

	/**
	 * 取消授权
	 */
	public void unbind() {
		keeper.clear();
	}

	/**
	 * 已授权时直接回调onSuccess，否则先授权
	 */
	public void send(final onShareListener l) {
		if (isTokenValid()) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					l.onSuccess();
				}
			});
		} else {
			bind(l);
		}
	}
}
