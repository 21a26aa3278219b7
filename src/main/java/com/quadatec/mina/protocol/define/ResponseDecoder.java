/*
 * Splits a cumulative MINA byte stream into whole messages. It reads a fixed-size header and takes
 * the body length from the header bytes that PacketHeader describes. Once all body bytes have
 * arrived, it writes header plus body as one byte array.
 */
package com.quadatec.mina.protocol.define;

import com.quadatec.mina.utils.ArraysUtil;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.CumulativeProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;

public class ResponseDecoder extends CumulativeProtocolDecoder {

	@Override
	protected boolean doDecode(IoSession session, IoBuffer buffer,
			ProtocolDecoderOutput out) throws Exception {
		boolean need = false;
		if (buffer.remaining() > 0) {
			buffer.mark();
		}
		// With too few bytes, reset rewinds to the mark so the partial header is kept. Returning
		// false makes CumulativeProtocolDecoder wait for more data.
		if (buffer.remaining() >= PacketHeader.headerLength) {
			byte[] headBytes = new byte[PacketHeader.headerLength];
			buffer.get(headBytes);
			int bodyLength = ArraysUtil.toInt(headBytes,
					PacketHeader.bodyBytePos, PacketHeader.bodyByteNum);
			if (bodyLength < 0) {
				throw new ResponseProtocolException("Invalid body length: "
						+ bodyLength);
			}
			// For example, with a 6-byte header announcing a 10-byte body and only 8 bytes left,
			// the buffer is rewound to the header start and nothing is written.
			if (buffer.remaining() >= bodyLength) {
				byte[] bodyBytes = new byte[bodyLength];
				buffer.get(bodyBytes);
				byte[] msgBytes = ArraysUtil.concat(headBytes, bodyBytes);
				out.write(msgBytes);
				// 判断是否还有消息报文
				if ((buffer.remaining() > 0)) {
					// Returning true makes the base decoder call doDecode again for the next
					// message in the same buffer.
					need = true;
				}
			} else {
				buffer.reset();
			}
		} else {
			buffer.reset();
		}
		return need;
	}

}
