package app.render;

import mobi.alriro.lib.activity.FragmentActivityTemplate;

/**
 * The app's small callbacks that R8 merged into one class, told apart by their tag.
 * Tag 3: the size provider of a frame material's timeline canvas.
 * Tag 19: the notch probe of a screen.
 * Tags 21 and 24: the picture load of the cut-out screen (see onBitmapLoaded).
 * Tag 22: the picture load of an online image button (imageLoaded).
 * Tag 25: the sticker page (StickerLayoutFragment) that a sticker tap of the in-editor pager belongs to.
 * Tag 20 (20, 0): the empty delegate SettingActivity leaves in FactoryProvider when it closes.
 * Tag 0: the media writer from API 30 on, the shared {@link #instance} (insertMediaRecord).
 */
public final class TaggedDelegate implements biz.renvania.ffplayerlibx.graphics.utils.PointProvider, model.ByteArrayTag, imageloader.ImageCallback, media.MediaWriter {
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

    /** tag 18: the H.264 encoder that the size probe opened, released by the caller */
    public Object codec;

    /** tag 18: whether the device's H.264 encoder takes a video of width x height (true when it can't tell) */
    public boolean isVideoSizeSupported(int width, int height) {
        try {
            if (codec == null) {
                codec = android.media.MediaCodec.createEncoderByType("video/avc");
            }
            android.media.MediaCodecInfo.VideoCapabilities caps = ((android.media.MediaCodec) codec).getCodecInfo()
                    .getCapabilitiesForType("video/avc").getVideoCapabilities();
            return caps == null || caps.isSizeSupported(width, height);
        } catch (Exception e) {
            return true;
        }
    }

    /** tag 22: a picture loaded for an online image button replaces the one it showed */
    @Override
    public void imageLoaded(android.graphics.Bitmap bitmap) {
        mobi.alriro.lib.onlineImage.ImageButtonOnLine button = (mobi.alriro.lib.onlineImage.ImageButtonOnLine) delegate;
        if (bitmap != null) {
            button.recycleBitmap();
            button.bitmap = bitmap;
            button.setImageBitmap(bitmap);
        }
    }

    /** tag 19: the device has a notch, so the screen moves its title below the status bar */
    public void updateTitle() {
        ((FragmentActivityTemplate) delegate).setTitleLocation();
    }

    /**
     * tag 0: inserts a MediaStore entry for the file into the collection of its folder, under
     * that public folder; the content is written to the returned uri.
     */
    @Override
    public media.SaveResult insertMediaRecord(android.content.Context context, media.SaveTarget target) {
        android.net.Uri collection;
        String dir;
        if ("Audio".equals(target.folder)) {
            collection = android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            dir = android.os.Environment.DIRECTORY_MUSIC;
        } else if ("Video".equals(target.folder)) {
            collection = android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            dir = android.os.Environment.DIRECTORY_MOVIES;
        } else if ("Pictures".equals(target.folder)) {
            collection = android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            dir = android.os.Environment.DIRECTORY_PICTURES;
        } else {
            collection = android.provider.MediaStore.Downloads.EXTERNAL_CONTENT_URI;
            dir = android.os.Environment.DIRECTORY_DOWNLOADS;
        }
        String name = target.file.getName();
        String extension = android.webkit.MimeTypeMap.getFileExtensionFromUrl(name);
        android.content.ContentValues values = new android.content.ContentValues();
        values.put(android.provider.MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(android.provider.MediaStore.MediaColumns.MIME_TYPE,
                android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension));
        values.put(android.provider.MediaStore.MediaColumns.RELATIVE_PATH, dir);
        media.SaveResult result = new media.SaveResult();
        result.uri = context.getContentResolver().insert(collection, values);
        result.success = result.uri != null;
        return result;
    }
}
