/*
 * Holds static constants: a version number and two integer timing values in minutes.
 */
package com.brivito.spij.workingset;

public class ConstantWorkingSet {
	public static final double VERSION = 1;
	public static final int TIMEOUT_SERVICE_REST_MINUTE = 3; 
	public static final int TIME_SERVICE_EACH_SEND_MINUTE = 10;
}
