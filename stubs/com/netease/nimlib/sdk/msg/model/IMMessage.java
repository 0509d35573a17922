// Stand-in for the NetEase IM SDK chat message; no chat server exists here, so it has no members the app reads.
package com.netease.nimlib.sdk.msg.model;

public interface IMMessage {
}
