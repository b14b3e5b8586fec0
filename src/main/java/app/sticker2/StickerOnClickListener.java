/*
 * Click handler whose action code selects both the host type and the behavior. Code 0 sets result
 * 4097 on a StickerActivity and finishes it, 1 finishes a StickerActivity, and any other code
 * finishes a MediaPickerActivity. A host of another type makes the cast throw ClassCastException.
 */
package app.sticker2;

import android.content.Intent;
import android.view.View;

import androidx.collection.ArrayMap;

import java.util.ArrayList;
import java.util.HashMap;

import app.sticker.StickerConstants;
import mobi.alriro.lib.activity.FragmentActivityTemplate;
import mobi.alriro.newsticker.activity.StickerActivity;

import vn.tungdx.mediapicker.activities.MediaPickerActivity;

public final class StickerOnClickListener implements View.OnClickListener {
    public final int action;
    public final FragmentActivityTemplate activity;

    public StickerOnClickListener(FragmentActivityTemplate template, int action) {
        this.action = action;
        this.activity = template;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        FragmentActivityTemplate activity = this.activity;
        switch (action) {
            case 0:
                StickerActivity stickerActivity = (StickerActivity) activity;

                ArrayList selectedItems = stickerActivity.selectedItems;
                ArrayMap cache = stickerActivity.cache;
                Intent intent = new Intent();
                // The copies are not attached to the result intent.
                new ArrayList(selectedItems);
                int defaultIndex = StickerConstants.DEFAULT_INDEX;
                new HashMap(cache);

                // The result intent carries no extras, so the caller receives only the result
                // code.
                stickerActivity.setResult(4097, intent);
                stickerActivity.finish();
                break;
            case 1:
                ((StickerActivity) activity).finish();
                break;
            default:
                MediaPickerActivity pickerActivity = (MediaPickerActivity) activity;

                pickerActivity.finish();
                break;
        }
    }

}
