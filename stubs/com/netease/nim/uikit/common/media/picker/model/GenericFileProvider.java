// Stand-in for the NetEase IM UI kit file provider: a plain support-library FileProvider.
package com.netease.nim.uikit.common.media.picker.model;

import android.support.v4.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
