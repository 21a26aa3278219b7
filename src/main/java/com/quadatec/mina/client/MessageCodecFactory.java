/*
 * Supplies MINA's codec pair for RcClient's codec filter. Each call returns a new ResponseDecoder
 * for inbound bytes or a new RequestEncoder for outbound requests, and the session argument is
 * ignored.
 */
package com.quadatec.mina.client;

import com.quadatec.mina.protocol.define.RequestEncoder;
import com.quadatec.mina.protocol.define.ResponseDecoder;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolEncoder;

public class MessageCodecFactory  implements ProtocolCodecFactory{  
	@Override
	public ProtocolDecoder getDecoder(IoSession session) throws Exception {
		return new ResponseDecoder();
	}

	@Override
	public ProtocolEncoder getEncoder(IoSession session) throws Exception {
		return new RequestEncoder();
	}  
}
