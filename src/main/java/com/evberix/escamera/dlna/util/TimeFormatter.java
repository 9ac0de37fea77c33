package com.evberix.escamera.dlna.util;

/**
 * 播放时间格式化
 */
public class TimeFormatter {

	/** "mm:ss", or "h:mm:ss" from one hour up */
	public static String format(long ms) {
		// The sub-second part is dropped: 3723500 ms gives "1:02:03" and 59999 ms gives "00:59".
		long seconds = ms / 1000;
		long hours = seconds / 3600;
		if (hours > 0) {
			return String.format("%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
		}
		return String.format("%02d:%02d", seconds / 60, seconds % 60);
	}
}
