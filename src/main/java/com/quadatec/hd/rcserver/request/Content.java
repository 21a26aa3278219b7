/*
 * Serializable description of one content item: its id, its name, and a name length stored
 * separately.
 */
package com.quadatec.hd.rcserver.request;

import java.io.Serializable;

public class Content implements Serializable{
	private static final long serialVersionUID = 1222574607232371218L;
	//惟一节目ID
	public String contentID;
	//内容名称
	public String name;
	//内容名称长度
	public int nameLength;	
}
