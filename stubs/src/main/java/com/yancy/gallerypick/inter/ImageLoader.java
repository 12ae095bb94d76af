// Stand-in for the GalleryPick picture picker (com.yancy.gallerypick.inter): the image loading the
// picker hands to the app's loader (the app's GlideLoader), used for cropping a picked picture.
package com.yancy.gallerypick.inter;

import android.content.Context;
import android.graphics.Bitmap;

public interface ImageLoader {
    /** Loads the picture file at path centre-cropped to size x size and hands it to callback on the main thread (null if it cannot be read). */
    void loadSquare(Context context, String path, int size, Callback callback);

    interface Callback {
        void onLoaded(Bitmap bitmap);
    }
}
