// Stand-in for the GalleryPick picture picker (com.yancy.gallerypick.config): how GalleryPick picks.
package com.yancy.gallerypick.config;

import com.yancy.gallerypick.inter.IHandlerCallBack;
import com.yancy.gallerypick.inter.ImageLoader;

public class GalleryConfig {
    final ImageLoader imageLoader;
    final IHandlerCallBack callBack;
    final boolean crop;
    final boolean showCamera;
    final String filePath;

    private GalleryConfig(Builder b) {
        imageLoader = b.imageLoader;
        callBack = b.callBack;
        crop = b.crop;
        showCamera = b.showCamera;
        filePath = b.filePath;
    }

    public static class Builder {
        private ImageLoader imageLoader;
        private IHandlerCallBack callBack;
        private boolean crop;
        private boolean showCamera;
        private String filePath = "/Gallery/Pictures";

        public Builder imageLoader(ImageLoader imageLoader) {
            this.imageLoader = imageLoader;
            return this;
        }

        public Builder iHandlerCallBack(IHandlerCallBack callBack) {
            this.callBack = callBack;
            return this;
        }

        /** Crop the picked picture to a square (saved under filePath). */
        public Builder crop(boolean crop) {
            this.crop = crop;
            return this;
        }

        /** Offer the camera: the stand-in has none, so this is only kept in the config. */
        public Builder isShowCamera(boolean showCamera) {
            this.showCamera = showCamera;
            return this;
        }

        /** Folder, under external storage, for the pictures the picker makes. */
        public Builder filePath(String filePath) {
            this.filePath = filePath;
            return this;
        }

        public GalleryConfig build() {
            return new GalleryConfig(this);
        }
    }
}
