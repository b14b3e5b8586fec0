/*
 * Ad result callback for the gallery screen: a failed load hides the ad view and a successful one
 * asks the activity to show the ad if available, both through static GalleryActivity methods.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage.activity;

import biz.renvania.sysadslib.lib.MaxAdManger;

public final class GalleryAdListener
        implements MaxAdManger.AdFailedListener,
        MaxAdManger.AdSuccessListener {

    public final GalleryActivity activity;

    public GalleryAdListener(GalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdFailed() {
        GalleryActivity.dispatchHideAdView(activity);
    }

    @Override
    public void onAdSuccess() {
        GalleryActivity.dispatchShowAdIfAvailable(activity);
    }
}
