/*
 * Plain stand-in for ShareSDK's platform (a sign-in and sharing service, not rebuilt).
 */
package cn.sharesdk.framework;

public class Platform {
}
