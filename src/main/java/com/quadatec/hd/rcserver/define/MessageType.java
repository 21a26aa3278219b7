/*
 * Lists request message types with the four-hex-digit IDs that RequestBuilder puts into each
 * packet header, and converts between a type and its ID.
 */
package com.quadatec.hd.rcserver.define;

public enum MessageType {
	
	APPLY_RCMIP("0402"),

	OBTAINGROUP("0404"),
	MODIFYGROUP("0405"),
	START_SERVICE("0501"),
	STOP_SERVICE("0502"),
	ADJUST_VOLUME("0503"),
	SYSTEM_MSG("0504"),
	QUERY_STATUS("0505"),
	HEART_BEAT("0506"),
	PLAY_SINGLE("0507"),
	PLAY_LIST("0508"),
	PLAY_CONTROL("050A"),
	STOP_PLAY("050B"),
	PLAY_TVLIVE("050C");
	
    private String messageId;
    
    private MessageType(String messageId) {  
        this.messageId = messageId;  
    }  
	
    public  String getMessageId() {
		return messageId;
	}
    
	/**
	 * Linear, case-sensitive scan: "050a" does not find PLAY_CONTROL, and an unknown or null id
	 * returns null.
	 */
	public static MessageType getMessageTypeById(String id)
	{
		for(MessageType messageType:MessageType.values())
		{
			if(messageType.getMessageId().equals(id))
			{
				return messageType;
			}
		}
		return null;
	}
	
	/**
	 * Returns null only for a null argument, since any constant finds itself in values().
	 */
	public static String getMessageIdByType(MessageType messageType)
	{
		for(MessageType mesgType:MessageType.values())
		{
			if(mesgType == messageType)
			{
				return messageType.getMessageId();
			}
		}
		return null;
	}

}
