/*
 * Callbacks through which RcClient reports received payloads, session open/close and errors.
 */
package com.quadatec.mina.client;

public interface OnEventListener
{
	public void onReceived(byte[] data);
	
	public void sessionOpened();
	
	public void sessionClosed();
	
	public void onException(Throwable cause);
}
