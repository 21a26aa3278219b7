/*
 * Result built by both PlaySingleParse and PlayListParse: one content entry with its start and
 * total positions.
 */
package com.quadatec.hd.rcserver.response;

import com.quadatec.hd.rcserver.request.Content;

public class PlaySingle extends SuperModel {

	private static final long serialVersionUID = -6885765569399473935L;
	/** 播放内容信息 */
	public Content content;
	/** 播放的起始位置 */
	public int nptBegin;
	/** 播放的总长度 */
	public int nptTotal;

}
