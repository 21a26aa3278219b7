/*
 * Static, mutable header layout shared by every decoder: total header length, plus the byte count
 * and offset of the body-length field.
 */
package com.quadatec.mina.protocol.define;

public class PacketHeader {
	public static  int headerLength=0;
	public static  int bodyByteNum=0;
	public static  int bodyBytePos=0;
}
