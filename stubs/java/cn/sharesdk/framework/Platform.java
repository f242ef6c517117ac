// Stand-in for ShareSDK's Platform (a share target); the app uses it only as a parameter type.
package cn.sharesdk.framework;

public class Platform {
}
