/*
 * Decodes one received packet into a response model. The constructor reads the body length from
 * the header, cuts the body out after the header, maps the packet's label bytes to a MessageType
 * and picks a ResponseParse subclass for that type. getResult then runs that parser's fillBody. An
 * unknown label, or a type with no case in the switch, leaves the parser null, so getResult
 * returns null. Several types share one parser class: STOP_SERVICE, ADJUST_VOLUME, HEART_BEAT and
 * STOP_PLAY all use StopServiceParse.
 */
package com.quadatec.hd.rcserver.define;

import com.quadatec.hd.rcserver.response.ApplyRcmParse;
import com.quadatec.hd.rcserver.response.ModifyGroupParse;
import com.quadatec.hd.rcserver.response.ObtainGroupParse;
import com.quadatec.hd.rcserver.response.PlayControlParse;
import com.quadatec.hd.rcserver.response.PlayListParse;
import com.quadatec.hd.rcserver.response.PlaySingleParse;
import com.quadatec.hd.rcserver.response.PlayTVLiveChannelParse;
import com.quadatec.hd.rcserver.response.StartServiceParse;
import com.quadatec.hd.rcserver.response.StopServiceParse;
import com.quadatec.hd.rcserver.response.SuperModel;
import com.quadatec.hd.rcserver.response.SystemMsgParse;
import com.quadatec.hd.utils.ArraysUtil;
import com.quadatec.hd.utils.StringUtil;

public class ResponseContext
{
	private ResponseParse parse;
	
	public ResponseContext(byte[] packet)
	{
		this.packet = packet;		
		MessageType t = null;
		
		/* 解析消息包头包体 */
		int length = ArraysUtil.toInt(packet, PacketHeader.BODYBYTEPOS, PacketHeader.BODYBYTENUM);
		// The body starts right after the fixed header, and its size comes from the header's
		// length field rather than from packet.length.
		byte[] body = ArraysUtil.subset(packet, PacketHeader.HEADLENGTH, length);
		 //解析返回包体
		byte[] label = ArraysUtil.subset(packet, 2, 2);
		// The label is turned into a hex string because MessageType is looked up by that string
		// id.
		String hex = StringUtil.toHexString(label);			
		t = MessageType.getMessageTypeById(hex);
		
		if (null == t)
		{
			return;
		}
		else
		{
			switch(t) {
				case APPLY_RCMIP: //申请指定的代转码服务器IP
					parse = new ApplyRcmParse(t, body);
					break;
				case OBTAINGROUP: //获取智能卡绑定家庭的所有终端ID列表
					parse = new ObtainGroupParse(t, body);
					break;
				case MODIFYGROUP: //智能卡管理绑定终端
					parse = new ModifyGroupParse(t, body);
					break;
				case START_SERVICE: //开启服务及绑定
					parse = new StartServiceParse(t, body);
					break;
				case STOP_SERVICE: //取消绑定或关闭服务
					parse = new StopServiceParse(t, body);
					break;
				case ADJUST_VOLUME:
					parse = new StopServiceParse(t, body);
					break;
				case SYSTEM_MSG: //系统消息
					parse = new SystemMsgParse(t, body);
					break;
				case QUERY_STATUS: //请求终端状态信息
					parse = new StartServiceParse(t, body);
					break;
				case HEART_BEAT: //手机心跳
					parse = new StopServiceParse(t, body);
					break;
				case PLAY_SINGLE: //渗透单个点播
					parse = new PlaySingleParse(t, body);
					break;
				case PLAY_LIST: //渗透列表点播
					parse = new PlayListParse(t, body);
					break;
				case PLAY_CONTROL: //渗透列表点播播放控制
					parse = new PlayControlParse(t, body);
					break;		
				case STOP_PLAY:                             //停止渗透 
					parse = new StopServiceParse(t, body);
					break;
				case PLAY_TVLIVE:                             //点播电视直播
					parse = new PlayTVLiveChannelParse(t, body);
					break;
				default: break;
			}
		}
		
	}
	
	private byte[] packet;
	
	/**
	 * Parsing happens here rather than in the constructor, and fillBody runs again on each call; a
	 * null parser gives a null result.
	 */
	public SuperModel getResult()
	{
		SuperModel result = null;
		if(null != parse) {
			result = parse.fillBody();
		}
		return result;
	}


}
