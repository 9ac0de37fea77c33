/*
 * Stand-in for the log factory of the CyberLink DLNA add-ons, which the
 * CyberLink jar on Maven Central lacks.
 */
package org.cybergarage.util;

public class LogFactory {

	public static CommonLog createLog() {
		return new CommonLog();
	}
}
