/*
 * Holds a play-list request: list identity and position, play and loop modes, the current index,
 * valid-field flag, bookmark, start time and the content items.
 */
package com.quadatec.hd.rcserver.request;

import java.util.List;

public class PlayList
{
	//惟一列表ID
	public String listID;
	//节目列表位置
	public int listType;
	//播放方式
	public int playMode;
	//循环方式
	public int loopMode;
	//当前播放节目索引
	public int playingIndex;
	//有效标识
	public int validFieldFlag;
	//书签值
	public int bookmark;
	//节目开始时间
	public int nptBegin;
	//电影集合列表
	public List<Content> contentList;
	

	/**
	 * Codes for listType, which are 1 and 2.
	 */
	public enum PlayListType {
		NonList(1),
		PlayList(2);
		
		private int type;
		private PlayListType(int type)
		{
			this.type = type;
		}
		
		public int getType() {
			return type;
		}
	}
	
	/**
	 * Codes for validFieldFlag; these start at 0, while PlayListType starts at 1.
	 */
	public enum ValidFieldFlag {
		Bookmark(0),
		NptBegin(1),
		Other(2);
		
		private int flag;
		private ValidFieldFlag(int flag)
		{
			this.flag = flag;
		}
		
		public int getFlag() {
			return flag;
		}
		
	}
	
	
}
