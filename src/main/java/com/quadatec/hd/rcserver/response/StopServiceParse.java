/*
 * Parses a reply that holds just an operation code. fillBody puts byte 0 into a plain SuperModel
 * and leaves other bytes unread.
 */
package com.quadatec.hd.rcserver.response;

import com.quadatec.hd.rcserver.define.MessageType;
import com.quadatec.hd.rcserver.define.ResponseParse;

public class StopServiceParse extends ResponseParse {

	public StopServiceParse(MessageType msgType, byte[] buffer) {
		super(msgType, buffer);
	}

	@Override
	public SuperModel fillBody() {
		byte[] buffer = getBytes();

		SuperModel model = new SuperModel();
		model.msgType = msgType;
		model.operationCode = buffer[0];
		return model;
	}

}
