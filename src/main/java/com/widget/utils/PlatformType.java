/*
 * Names the three sharing platforms, each carrying a fixed integer code from 0 to 2.
 */
package com.widget.utils;

public enum PlatformType {

	/*新浪微博*/
	SINA(0),
	
	/*腾讯*/
	TENCENT(1),

	/*人人*/
	RENREN(2);
	
	
	 
	
	private int type;

	private PlatformType(int type) {
		this.type = type;
	}

	public int getPlatformType() {
		return type;
	}
	
}
