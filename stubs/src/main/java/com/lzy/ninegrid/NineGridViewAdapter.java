// Stand-in for the lzy nine-grid widget (com.lzy.ninegrid.NineGridViewAdapter): the pictures of a
// NineGridView and what a tap on one of them does.
package com.lzy.ninegrid;

import android.content.Context;

import java.util.List;

public abstract class NineGridViewAdapter {
    private final Context context;
    private final List<ImageInfo> imageInfo;

    public NineGridViewAdapter(Context context, List<ImageInfo> imageInfo) {
        this.context = context;
        this.imageInfo = imageInfo;
    }

    List<ImageInfo> getImageInfo() {
        return imageInfo;
    }

    void click(NineGridView grid, int index) {
        onImageItemClick(context, grid, index, imageInfo);
    }

    /** Called when the picture at index is tapped. */
    protected abstract void onImageItemClick(Context context, NineGridView nineGridView, int index, List<ImageInfo> imageInfo);
}
