/*
 * Holds one notification's texts, sound and vibration flags, and id.
 */
package com.elralio.framework.push;

/**
 * 通知栏消息内容
 */
public class Notify {
    String ticker;
    String title;
    String content;
    boolean isVoice;
    boolean isVibrator;
    int notifyId;
}
