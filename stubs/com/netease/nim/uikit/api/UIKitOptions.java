// Stand-in for the NetEase IM UI kit options: the fields the app sets.
package com.netease.nim.uikit.api;

public class UIKitOptions {
    public boolean aitChatRoomRobot;
    public boolean aitIMRobot;
}
