// Stand-in for the NetEase IM UI kit options: the fields the app sets.
package com.netease.chat.api;

public class UIKitOptions {
    public boolean aitChatRoomRobot;
    public boolean aitIMRobot;
}
