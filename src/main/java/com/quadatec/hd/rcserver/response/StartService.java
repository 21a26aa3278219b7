package com.quadatec.hd.rcserver.response;

import com.quadatec.hd.rcserver.request.Content;

import java.util.List;

/**
 * Filled by StartServiceParse, where contentList is never null and may hold fewer items than the
 * count byte states.
 */
public class StartService extends SuperModel {
	
	private static final long serialVersionUID = 2946799702003132449L;
	/** 音量 */
	public int volume;
	/** 播放方式 */
	public int playMode;
	/** 播放模式 */
	public int loopMode;
	/** 多屏播放索引 */
	public int playingIndex;
	/** 是否多屏播放 */
	public int multiScreen;
	/** 播放状态  */
	public int state;
	/** 播放单个内容 或列表的ID */
	public String listID;
	/** 列表类别 */
	public int listType;
	/** 当前播放的内容 */
	public List<Content> contentList;
	/** 播放的开始位置 */
	public int nptBegin;
	/** 总长度 */
	public int nptTotal;
	/** 播放的倍速 */
	public int scale;
	
}
