/*
 * Request data for playing one content item, with a bookmark and a start time.
 */
package com.quadatec.hd.rcserver.request;

public class PlaySingle
{
	public Content content;
	// 有效标识
	public int validFieldFlag;
	// 书签
	public int bookmark;
	// 节目开始时间
	public int nptBegin;
}
