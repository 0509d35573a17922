// Stand-in for the SuperKotlin picture viewer settings: image URLs, start position, page number display,
// placeholder; download settings are kept but the stand-in viewer offers no download.
package com.SuperKotlin.pictureviewer;

import java.util.ArrayList;

public class PictureConfig {
    final ArrayList<String> listData;
    final int position;
    final String downloadPath;
    final boolean showNumber;
    final boolean needDownload;
    final int placeHolder;

    private PictureConfig(Builder b) {
        listData = b.listData == null ? new ArrayList<String>() : new ArrayList<String>(b.listData);
        position = b.position;
        downloadPath = b.downloadPath;
        showNumber = b.showNumber;
        needDownload = b.needDownload;
        placeHolder = b.placeHolder;
    }

    public static class Builder {
        private ArrayList<String> listData;
        private int position;
        private String downloadPath;
        private boolean showNumber = true;
        private boolean needDownload;
        private int placeHolder;

        public Builder setListData(ArrayList<String> listData) {
            this.listData = listData;
            return this;
        }

        public Builder setPosition(int position) {
            this.position = position;
            return this;
        }

        public Builder setDownloadPath(String downloadPath) {
            this.downloadPath = downloadPath;
            return this;
        }

        public Builder setIsShowNumber(boolean showNumber) {
            this.showNumber = showNumber;
            return this;
        }

        public Builder needDownload(boolean needDownload) {
            this.needDownload = needDownload;
            return this;
        }

        public Builder setPlacrHolder(int placeHolder) {
            this.placeHolder = placeHolder;
            return this;
        }

        public PictureConfig build() {
            return new PictureConfig(this);
        }
    }
}
