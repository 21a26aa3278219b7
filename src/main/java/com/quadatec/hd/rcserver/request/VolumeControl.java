/*
 * Volume request data; the Volume and Mute enums give the codes for the volume and mute fields.
 */
package com.quadatec.hd.rcserver.request;

public class VolumeControl {

	public int volume;
	public int percent;
	public int mute;
	
	public enum Volume {
		Invalid(0),
		Increase(1),
		/**
		 * When sent as one byte, -1 becomes 0xFF.
		 */
		Decrease(-1);
		
		private int volume;
		private Volume(int volume)
		{
			this.volume = volume;
		}
		
		public int getVolume()
		{
			return this.volume;
		}
	}
	
	public enum Mute {
		Invalid(0),
		MuteSetOrCancle(1);
		
		private int mute;
		
		private Mute(int mute)
		{
			this.mute = mute;
		}
		
		public int getMute()
		{
			return this.mute;
		}
	}
	
	
}
