/*
 * Turns network client callbacks into messages on an Android Handler. A received packet is parsed
 * with ResponseContext and its result is stored under "data". A failure becomes an "exception"
 * string, translated to English text unless the resource locale is China. Neither message sets a
 * what code, so the receiver tells them apart by bundle key. Session open and close events are
 * ignored.
 */
package com.quadatec.hd.rcserver.define;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.quadatec.hd.activity.R;
import com.quadatec.hd.utils.StringUtil;
import com.quadatec.mina.client.OnEventListener;

import java.util.Locale;

public class MsgHandler implements OnEventListener {

	private Handler handler;
	private String TAG="MsgHandler";
	private Context mContext;
	
	public MsgHandler(Handler handler, Context context)
	{
		this.handler = handler;
		mContext = context;
	}
	
	@Override
	public void onReceived(byte[] response)
	{
		// Parsing runs on whichever thread calls onReceived; only the finished result crosses to
		// the Handler's thread.
		ResponseContext responseContext = new ResponseContext(response);
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putSerializable("data", responseContext.getResult());
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

	@Override
	public void onException(Throwable throwable)
	{
		Message msg = new Message();
		Bundle bundle = new Bundle();
		// 没有文字的异常按空串比对，照样送到界面
		String throwMessage = throwable.getMessage() == null ? "" : throwable.getMessage();
		
		// Matches only the exact zh_CN locale, ignoring case; zh_TW or any other locale takes the
		// English branch.
		if(StringUtil.getResLocale(mContext).toString().equalsIgnoreCase(Locale.CHINA.toString()))
			bundle.putString("exception", throwable.getMessage());
		else {
			// map the localized error text to its English counterpart
			String messageStr = "";
			// Compares against the localized resource texts. For example, a message equal to the
			// mina_sendtimeout text becomes the mina_sendtimeout_en text, while an unmatched or
			// null message is sent as an empty string.
			if(	throwMessage.equals(mContext.getString(R.string.mina_connrefused))){
				messageStr = mContext.getString(R.string.mina_connrefused_en);
			}else if(throwMessage.equals(mContext.getString(R.string.mina_sendtimeout))){
				messageStr = mContext.getString(R.string.mina_sendtimeout_en);
			}else if(throwMessage.equals(mContext.getString(R.string.mina_netconnfail))){
				messageStr = mContext.getString(R.string.mina_netconnfail_en);
			}else if(throwMessage.equals(mContext.getString(R.string.mina_netconntimeout))){
				messageStr = mContext.getString(R.string.mina_netconntimeout_en);
			}else if (throwMessage.equals(mContext.getString(R.string.mina_connreset))){
				messageStr = mContext.getString(R.string.mina_connreset_en);
			}			
			bundle.putString("exception", messageStr);
		}
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

	@Override
	public void sessionOpened()
	{
	}

	@Override
	public void sessionClosed()
	{
	}

}
