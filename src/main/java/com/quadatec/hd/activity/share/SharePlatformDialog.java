/*
 * Lets the user pick one of three platforms to share a film message on, and bind or unbind each
 * platform's account. onCreate sizes the window from a background bitmap, then initUI wires the
 * buttons and builds the message. It then creates one StrategyContext per platform and calls
 * verifyState to set button backgrounds from each token's validity. Share and bind buttons hand a
 * platform listener to the strategy; that listener's onSuccess marks the platform bound and opens
 * a SendMsgDialog with the platform's strategy and the message. Unbinding happens at once and only
 * changes the backgrounds.
 */
package com.quadatec.hd.activity.share;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.quadatec.hd.activity.R;
import com.widget.shareplatform.strategy.StrategyContext;
import com.widget.shareplatform.strategy.onShareListener;
import com.widget.utils.PlatformType;

/**
 * 平台选择
 */
public class SharePlatformDialog extends Dialog implements View.OnClickListener {
	/* 上下文对象 */
	private Context mContext;
	/**
	 * Used only inside the share message built in initUI; the two-argument constructor copies it.
	 */
	private String filmName;

	private RelativeLayout relativeLayout;
	/* 布局文件参数 */
	private ViewGroup.LayoutParams params;
	/* 分享到平台的按钮 */
	private Button sinaBtn;
	private Button renrenBtn;
	private Button tencentBtn;
	/* 取消绑定的按钮 */
	private Button sinaBoundBtn;
	private Button renrenBoundBtn;
	private Button tencentBoundBtn;
	/* 关闭按钮 */
	private Button closeBtn;
	private Button returnBtn;

	private StrategyContext strategySina;
	private StrategyContext strategyTencent;
	private StrategyContext strategyRenren;

	/**
	 * The share text handed to every SendMsgDialog this dialog opens; it is built once in initUI.
	 */
	private StringBuffer content;

	public SharePlatformDialog(Context context) {
		super(context);
		mContext = context;
	}

	public SharePlatformDialog(Context context, String filmName) {
		super(context, R.style.ShareDialog);
		mContext = context;
		this.filmName = new String(filmName);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 加载布局文件
		LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Requested before addContentView, since window features must be set before content is
		// added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Decoded only for its width and height; the same params are later passed to each
		// StrategyContext.
		Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.backgroud_share);
		params = new ViewGroup.LayoutParams(bitmap.getWidth(), bitmap.getHeight());
		relativeLayout = (RelativeLayout) mInflater.inflate(R.layout.dialog_share_platform, null);
		addContentView(relativeLayout, params);

		// initUI must run before verifyState, which sets backgrounds on the buttons that initUI
		// looks up.
		initUI();

		bitmap.recycle();
		System.gc();
		// Each platform gets its own context, built from the type, the context and the window size
		// params.
		strategySina = new StrategyContext(PlatformType.SINA, mContext, params);
		strategyTencent = new StrategyContext(PlatformType.TENCENT, mContext, params);
		strategyRenren = new StrategyContext(PlatformType.RENREN, mContext, params);

		verifyState();
	}

	/**
	 * 根据授权状态改变背景图
	 */
	private void verifyState() {
		// A valid token shows the unbind drawable on the bound button and the large share drawable
		// on the share button; otherwise only the bound button changes, to the bind drawable.
		if (strategySina.isTokenValid()) {
			sinaBoundBtn.setBackgroundResource(R.drawable.btn_unbound);
			sinaBtn.setBackgroundResource(R.drawable.btn_share_sina_large);
		} else {
			sinaBoundBtn.setBackgroundResource(R.drawable.btn_bound);
		}

		if (strategyTencent.isTokenValid()) {
			tencentBoundBtn.setBackgroundResource(R.drawable.btn_unbound);
			tencentBtn.setBackgroundResource(R.drawable.btn_share_qq_lareg);
		} else {
			tencentBoundBtn.setBackgroundResource(R.drawable.btn_bound);
		}

		if (strategyRenren.isTokenValid()) {
			renrenBoundBtn.setBackgroundResource(R.drawable.btn_unbound);
			renrenBtn.setBackgroundResource(R.drawable.btn_share_renren_large);
		} else {
			renrenBoundBtn.setBackgroundResource(R.drawable.btn_bound);
		}
	}

	/**
	 * 初始化
	 */
	private void initUI() {

		sinaBtn = (Button) findViewById(R.id.btn_sina);
		sinaBtn.setOnClickListener(this);

		renrenBtn = (Button) findViewById(R.id.btn_renren);
		renrenBtn.setOnClickListener(this);

		tencentBtn = (Button) findViewById(R.id.btn_tencent);
		tencentBtn.setOnClickListener(this);

		sinaBoundBtn = (Button) findViewById(R.id.btn_bound_sina);
		sinaBoundBtn.setOnClickListener(this);

		renrenBoundBtn = (Button) findViewById(R.id.btn_bound_renren);
		renrenBoundBtn.setOnClickListener(this);

		tencentBoundBtn = (Button) findViewById(R.id.btn_bound_tencent);
		tencentBoundBtn.setOnClickListener(this);

		closeBtn = (Button) findViewById(R.id.btn_close);
		closeBtn.setOnClickListener(this);

		returnBtn = (Button) findViewById(R.id.btn_return);
		returnBtn.setOnClickListener(this);

		// The message is the first part, then the film name in double quotes, then the latter
		// part; for a film named Up the middle reads "Up".
		content = new StringBuffer();
		content.append(mContext.getResources().getString(R.string.share_content_first));
		content.append("\"");
		content.append(filmName);
		content.append("\"");
		content.append(mContext.getResources().getString(R.string.share_content_latter));
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.btn_sina) {
			// Sending goes through the platform's strategy; the listener's onSuccess then opens
			// the message editor.
			strategySina.send(new SinaListener());
		} else if (v.getId() == R.id.btn_renren) {
			strategyRenren.send(new RenrenListener());
		} else if (v.getId() == R.id.btn_tencent) {
			strategyTencent.send(new TencentListener());
		} else if (v.getId() == R.id.btn_bound_sina) {
			// The bind button toggles. A valid token is dropped at once and the bound button shows
			// the bind drawable again, while an invalid one starts binding, whose success callback
			// opens the message editor just as a share does.
			if (strategySina.isTokenValid()) {
				strategySina.unbind();
				sinaBoundBtn.setBackgroundResource(R.drawable.btn_bound);
				sinaBtn.setBackgroundResource(R.drawable.btn_share_sina_large);
			} else {
				strategySina.bind(new SinaListener());
			}
		} else if (v.getId() == R.id.btn_bound_renren) {
			if (strategyRenren.isTokenValid()) {
				strategyRenren.unbind();
				renrenBoundBtn.setBackgroundResource(R.drawable.btn_bound);
				renrenBtn.setBackgroundResource(R.drawable.btn_share_renren_large);
			} else {
				strategyRenren.bind(new RenrenListener());
			}
		} else if (v.getId() == R.id.btn_bound_tencent) {
			if (strategyTencent.isTokenValid()) {
				strategyTencent.unbind();
				tencentBoundBtn.setBackgroundResource(R.drawable.btn_bound);
				tencentBtn.setBackgroundResource(R.drawable.btn_share_qq_lareg);
			} else {
				strategyTencent.bind(new TencentListener());
			}
		} else if (v.getId() == R.id.btn_close || v.getId() == R.id.btn_return) {
			this.cancel();
		}
	}

	/**
	 * Listener for Sina binding and sending; failure and exception both show a toast with the auth
	 * tip followed by the reason.
	 */
	private class SinaListener implements onShareListener {

		@Override
		public void onSuccess() {
			sinaBoundBtn.setBackgroundResource(R.drawable.btn_unbound);
			sinaBtn.setBackgroundResource(R.drawable.btn_share_sina_large);

			// strategySina.strategy is the platform strategy the editor sends through; its send
			// maximum sets the editor's character limit.
			SendMsgDialog dialog = new SendMsgDialog(mContext, PlatformType.SINA, strategySina.strategy, content.toString());
			dialog.show();

			Toast.makeText(mContext, mContext.getResources().getString(R.string.auth_success), Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onFailed(String errMsg) {
			Toast.makeText(mContext, mContext.getResources().getString(R.string.auth_failed) + errMsg, Toast.LENGTH_LONG)
					.show();
		}

		@Override
		public void onCancel() {
		}

		@Override
		public void onException(Exception e) {
			Toast.makeText(mContext, mContext.getResources().getString(R.string.auth_exception) + e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * The Tencent listener shows a toast only for failure; exceptions and cancels do nothing.
	 */
	private class TencentListener implements onShareListener {

		@Override
		public void onSuccess() {
			tencentBoundBtn.setBackgroundResource(R.drawable.btn_unbound);
			tencentBtn.setBackgroundResource(R.drawable.btn_share_qq_lareg);
			
			SendMsgDialog dialog = new SendMsgDialog(mContext, PlatformType.TENCENT, strategyTencent.strategy,
					content.toString());
			dialog.show();
			Toast.makeText(mContext, mContext.getResources().getString(R.string.auth_success), Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onFailed(String errMsg) {
			Toast.makeText(mContext, mContext.getResources().getString(R.string.auth_failed) + errMsg, Toast.LENGTH_LONG).show();
		}

		@Override
		public void onCancel() {
		}

		@Override
		public void onException(Exception e) {
		}
	}

	/**
	 * The Renren listener reacts only to success; failure, cancel and exception callbacks do
	 * nothing.
	 */
	private class RenrenListener implements onShareListener {

		@Override
		public void onSuccess() {
			renrenBoundBtn.setBackgroundResource(R.drawable.btn_unbound);
			renrenBtn.setBackgroundResource(R.drawable.btn_share_renren_large);
			
			SendMsgDialog dialog = new SendMsgDialog(mContext, PlatformType.RENREN, strategyRenren.strategy,
					content.toString());
			dialog.show();
			Toast.makeText(mContext, mContext.getResources().getString(R.string.auth_success), Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onFailed(String errMsg) {
		}

		@Override
		public void onCancel() {
		}

		@Override
		public void onException(Exception e) {
		}
	}
}
