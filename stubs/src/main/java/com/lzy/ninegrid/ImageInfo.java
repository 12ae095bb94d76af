// Stand-in for the lzy nine-grid widget (com.lzy.ninegrid.ImageInfo): one picture of the grid.
package com.lzy.ninegrid;

public class ImageInfo {
    private String thumbnailUrl;
    private String bigImageUrl;

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public void setBigImageUrl(String bigImageUrl) {
        this.bigImageUrl = bigImageUrl;
    }

    /** The picture the grid cell shows: the thumbnail, else the big picture. */
    String getShownUrl() {
        return thumbnailUrl != null && thumbnailUrl.length() > 0 ? thumbnailUrl : bigImageUrl;
    }
}
