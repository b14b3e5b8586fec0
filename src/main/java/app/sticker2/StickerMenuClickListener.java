/*
 * Click handler for StickerMenuActivity where the action code picks the behavior. Code 0 toggles
 * the grid adapter's delete mode, 1 returns the sticker type and index with result code 4098 and
 * finishes, 2 finishes, 3 scrolls the menu list to the top, 4 opens the drawer, and any other code
 * starts an image picker.
 */
package app.sticker2;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

import androidx.collection.ArrayMap;

import java.util.ArrayList;
import java.util.HashMap;

import app.sticker.StickerConstants;
import app.sticker3.StickerMenuGridAdapter;
import mobi.alriro.newsticker.activity.StickerMenuActivity;

public final class StickerMenuClickListener implements View.OnClickListener {
    public final int action;
    public final StickerMenuActivity activity;

    public StickerMenuClickListener(StickerMenuActivity stickerMenuActivity, int action) {
        this.action = action;
        this.activity = stickerMenuActivity;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        StickerMenuActivity activity = this.activity;
        switch (action) {
            case 0: {
                StickerMenuGridAdapter stickerMenuGridAdapter = activity.stickerAdapter;

                // After the flip, notifying redraws every cell in the new mode;
                // StickerItemClickListener ignores taps while delete mode is on.
                stickerMenuGridAdapter.deleteMode = !stickerMenuGridAdapter.deleteMode;
                stickerMenuGridAdapter.notifyDataSetChanged();
                break;
            }
            case 1: {
                ArrayList selectedItems = activity.selectedItems;
                ArrayMap cache = activity.cache;
                Intent intent = new Intent();

                intent.putExtra("StickerTypeEnum", activity.stickerType);
                intent.putExtra("stickerIndex", activity.stickerIndex);
                // The copies are not attached to the result intent.
                new ArrayList(selectedItems);
                int defaultIndex = StickerConstants.DEFAULT_INDEX;
                new HashMap(cache);

                // The result is set before finish so that it is delivered to the activity that
                // started this one.
                activity.setResult(4098, intent);
                activity.finish();
                break;
            }
            case 2:
                activity.finish();
                break;
            case 3:
                activity.menuList.smoothScrollToPosition(0);
                break;
            case 4:
                activity.drawerLayout.openDrawer(activity.menuList);
                break;
            default:
                // Any exception from launching, such as no app handling ACTION_PICK, is printed
                // and the tap does nothing.
                try {
                    Intent intent = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);


                    intent.setType("image/*");


                    // Request code 9 identifies the picked image when the result returns to the
                    // activity.
                    activity.startActivityForResult(intent, 9);

                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
    }

}
