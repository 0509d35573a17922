// Stand-in for the NetEase IM SDK user profile; the app only passes it through providers.
package com.netease.nimlib.sdk.uinfo.model;

public interface UserInfo {
}
