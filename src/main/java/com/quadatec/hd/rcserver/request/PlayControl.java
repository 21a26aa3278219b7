package com.quadatec.hd.rcserver.request;

/**
 * 播放控制
 */
public class PlayControl
{
	//播放控制
	public int playControl;
	//有效字段
	public int validFieldFlag;
	//节目开始时间
	public int nptBegin;
	
	/**
	 * Codes for the playControl field. Code 3 has no constant, and PlayControlBuilder sends the
	 * code as one byte.
	 */
	public enum PlayControlType {
		Play(1),
		Pause(2),
		FastForward(4),
		Rewind(5),
		Prev(6),
		Next(7),
		PlayMode(8),
		LoopMode(9);
		
		private int type;
		/**
		 * 
		 * @param type (1--播放, 2--暂停/继续, 4--快进, 5--快退, 6--上一曲, 7--下一曲, 8-播放方式, 9--循环方式)
		 */
		private PlayControlType(int type)
		{
			this.type = type;
		}
		
		public int getType() {
			return type;
		}
	}
}
