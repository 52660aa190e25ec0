/*
 * Stand-in for the com.comvee library's KWHttpRequest: only its DEBUG switch is used.
 */
package com.comvee.http;

public class KWHttpRequest {

	public static boolean DEBUG = false;
}
