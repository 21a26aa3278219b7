/*
 * Builds a three-byte volume body in the order volume, mute, percent, which is not the order the
 * fields are declared in.
 */
package com.quadatec.hd.rcserver.request;

import com.quadatec.hd.rcserver.define.RequestBuilder;
import com.quadatec.hd.utils.ArraysUtil;

public class VolumeControlBuilder extends RequestBuilder {

	public VolumeControlBuilder(String messageType) {
		super(messageType);
	}

	@Override
	public byte[] getBodyBytes(Object object) {
		VolumeControl vc = (VolumeControl) object;
		byte[] bodyBytes = new byte[0];
		// Each cast keeps only the low eight bits, so Decrease (-1) is sent as 0xFF and a percent
		// of 256 is sent as 0.
		byte volume = (byte) vc.volume;
		byte mute = (byte) vc.mute;
		byte percent = (byte) vc.percent;
		bodyBytes = ArraysUtil.concat(bodyBytes, volume);
		bodyBytes = ArraysUtil.concat(bodyBytes, mute);
		bodyBytes = ArraysUtil.concat(bodyBytes, percent);
		return bodyBytes;
	}

}
