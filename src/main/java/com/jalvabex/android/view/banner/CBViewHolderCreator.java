/*
 * Factory the banner calls for each page it builds, so every page gets its own Holder.
 */
package com.jalvabex.android.view.banner;

/**
 * 每建一页时调用一次，给出这一页的 Holder。
 */
public interface CBViewHolderCreator<H extends Holder> {
    H createHolder();
}
