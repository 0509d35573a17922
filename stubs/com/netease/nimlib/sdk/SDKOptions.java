// Stand-in for the NetEase IM SDK options: the app sets no fields, so it carries none.
package com.netease.nimlib.sdk;

public class SDKOptions {
}
