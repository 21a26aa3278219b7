/*
 * Result of ObtainGroupParse, holding four numeric fields read at fixed offsets.
 */
package com.quadatec.hd.rcserver.response;

public class ObtainGroup extends SuperModel {

	private static final long serialVersionUID = 1L;
	/** 频点 */
	public int frequence;
	/** 频率调制方式 */
	public int modulation;
	/** 符号率 */
	public int symbolrate;
	/** 业务组 */
	public int serviceGroup;
}
