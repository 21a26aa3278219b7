/*
 * Stores an access token and its expiry time in a SharedPreferences file picked per platform when
 * the keeper is built. Every later write, read and clear acts only on that one file, so keepers
 * for different platforms never see each other's token.
 */
package com.widget.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class AccessTokenKeeper {
	private static final String PREFERENCES_NAME_SINA = "com_widget_shareplatform_sina";
	private static final String PREFERENCES_NAME_RENREN = "com_widget_shareplatform_renren";
	private static final String PREFERENCES_NAME_TENCENT = "com_widget_shareplatform_tencent";
 

	 
	private SharedPreferences pref;
	private Context mContext;
	
	
 
	
 
	/** 
	 * 按平台选择保存Token的SharedPreferences 
	 */  
	public AccessTokenKeeper(Context context,PlatformType type){
		mContext=context;
		switch (type) {
            case SINA:
            	pref = context.getSharedPreferences(PREFERENCES_NAME_SINA,Context.MODE_APPEND);
				break;
            case TENCENT:
            	pref = context.getSharedPreferences(PREFERENCES_NAME_TENCENT,Context.MODE_APPEND);
				break;
            case RENREN:
            	pref = context.getSharedPreferences(PREFERENCES_NAME_RENREN,Context.MODE_APPEND);
				break;
			default:
            	pref = context.getSharedPreferences(PREFERENCES_NAME_SINA,Context.MODE_APPEND);
				break;
		}
	}
	public  void setAccessToken(String accessToken, Long expiresTime) {  
		SharedPreferences.Editor editor = pref.edit();  
		editor.putString("token", accessToken);
		// expiresTime is unboxed here, so passing a null Long throws.
		editor.putLong("expiresTime", expiresTime); 
		// commit writes synchronously, so the token is stored before this method returns.
		editor.commit();  
	}
	
	/** 
	 * 清空Token信息 
	 */  
	public void clear() {  
		SharedPreferences.Editor editor = pref.edit();
		// Removes both keys, so later reads return the defaults: an empty token and expiry 0.
		editor.clear();
		editor.commit();
	}
	
	/** 
	 * 读取保存的Token，没有时返回空字符串 
	 *  
	 */  
	public  String getAccessToken() {  
		return pref.getString("token", "");
	}
	
	public  Long getExpiresTime() {  
		// Returns 0 when no expiry has been saved.
		return pref.getLong("expiresTime", 0);
	}
}
