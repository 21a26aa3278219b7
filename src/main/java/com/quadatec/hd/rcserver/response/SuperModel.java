/*
 * Base result for all the parsers here. Each fillBody sets msgType from the parser and
 * operationCode from byte 0.
 */
package com.quadatec.hd.rcserver.response;

import com.quadatec.hd.rcserver.define.MessageType;

import java.io.Serializable;

public class SuperModel implements Serializable {

	private static final long serialVersionUID = -355751708886420107L;
	/** 消息类型 */
	public MessageType msgType;
	/** 操作代码 */
	public int operationCode;

}
