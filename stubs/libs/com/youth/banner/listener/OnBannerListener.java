/*
 * Stand-in for the unserved youth banner library (com.youth.banner): only the members that the
 * project's live code calls, written from those callers.
 */
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
