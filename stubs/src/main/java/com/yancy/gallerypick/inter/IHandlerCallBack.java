// Stand-in for the GalleryPick picture picker (com.yancy.gallerypick.inter): told how a pick went.
package com.yancy.gallerypick.inter;

import java.util.List;

public interface IHandlerCallBack {
    void onStart();

    void onSuccess(List<String> photoList);

    void onCancel();

    void onFinish();

    void onError();
}
