package app.render;

import mobi.alriro.lib.activity.FragmentActivityTemplate;

/**
 * The app's small callbacks that R8 merged into one class, told apart by their tag.
 * Tag 3: the size provider of a frame material's timeline canvas.
 * Tag 19: the notch probe of a screen.
 * Tag 20 (20, 0): the empty delegate SettingActivity leaves in FactoryProvider when it closes.
 */
public final class TaggedDelegate implements biz.renvania.ffplayerlibx.graphics.utils.PointProvider, model.ByteArrayTag {
    public static TaggedDelegate instance;

    public final int tag;
    public Object delegate;
    public Object value;

    public TaggedDelegate(int tag) {
        this.tag = tag;
    }

    public TaggedDelegate(int tag, int unused) {
        this.tag = tag;
    }

    public TaggedDelegate(Object delegate, int tag) {
        this.delegate = delegate;
        this.tag = tag;
    }

    /**
     * tag 21: a picture load's result goes on to the callback it wraps; tag 24: the cut-out screen
     * (delegate) shows the loaded picture to cut from, or closes when it could not be read.
     */
    public void onBitmapLoaded(android.graphics.Bitmap bitmap) {
        if (tag == 21) {
            ((TaggedDelegate) delegate).onBitmapLoaded(bitmap);
        } else if (tag == 24) {
            FragmentActivityTemplate activity = (FragmentActivityTemplate) delegate;
            activity.dismissProcessDialog();
            if (bitmap == null) {
                android.widget.Toast.makeText(activity, mobi.alriro.newsticker.R.string.warning_no_image, android.widget.Toast.LENGTH_LONG).show();
                activity.finish();
                return;
            }
            ((mobi.alriro.cutoutlayout.widget.CutoutView) activity.findViewById(mobi.alriro.newsticker.R.id.cutout_view)).setImageBitmap(bitmap);
        }
    }

    /** tag 3: size of a frame material's timeline canvas, its view size read on each call */
    @Override
    public android.graphics.Point getPoint() {
        biz.renvania.ffplayerlibx.materials.FrameMaterial frameMaterial = (biz.renvania.ffplayerlibx.materials.FrameMaterial) delegate;
        return new android.graphics.Point(frameMaterial.viewWidth, frameMaterial.viewHeight);
    }

    /** tag 19: the device has a notch, so the screen moves its title below the status bar */
    public void updateTitle() {
        ((FragmentActivityTemplate) delegate).setTitleLocation();
    }
}
