/*
 * Result model filled by ApplyRcmParse: a dotted address string, a port and a 16-byte code.
 */
package com.quadatec.hd.rcserver.response;

public class ApplyRcm extends SuperModel {

	private static final long serialVersionUID = 5964401603096802392L;
	/** IP 地址 */
	public String rcmIP;
	/** 端口 */
	public int rcmPort;
	/** 授权码 */
	public byte[] authorizationCode;

}
