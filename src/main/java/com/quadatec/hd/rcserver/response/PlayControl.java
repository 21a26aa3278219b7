/*
 * Result of PlayControlParse: the play and loop modes, the content's ID and name, the start and
 * total positions, and the speed byte.
 */
package com.quadatec.hd.rcserver.response;

import com.quadatec.hd.rcserver.request.Content;

public class PlayControl extends SuperModel {

	private static final long serialVersionUID = -7080351030863490128L;
	/** 播放方式 */
	public int playMode;
	/** 循环播放方式 */
	public int loopMode;
	/** 内容信息 */
	public Content content;
	/** 播放开始位置 */
	public int nptBegin;
	/** 总长度 */
	public int nptTotal;
	/** 播放倍速 */
	public int scale;

}
