/*
 * Result of SystemMsgParse: the playback state, a list ID from 16 bytes, one content entry, the
 * start and total positions, and the speed.
 */
package com.quadatec.hd.rcserver.response;

import com.quadatec.hd.rcserver.request.Content;

public class SystemMsg extends SuperModel {

	private static final long serialVersionUID = -6711975948105212296L;
	/** 播放列表/单个内容 */
	public String listID;
	/** 播放内容 */
	public Content content;
	/** 播放的起始位置 */
	public int nptBegin;
	/** 总长度 */
	public int nptTotal;
	/** 播放倍速 */
	public int scale;
	/** 播放状态 */
	public int state;

}
