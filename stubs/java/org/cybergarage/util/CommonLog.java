/*
 * Stand-in for the log class of the CyberLink DLNA add-ons, which the
 * CyberLink jar on Maven Central lacks: the app only holds one.
 */
package org.cybergarage.util;

public class CommonLog {
}
