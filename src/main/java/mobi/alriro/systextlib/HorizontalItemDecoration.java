/*
 * Sets the left and right spacing of horizontal RecyclerView items: an edge margin outside the
 * first and last items, half the gap on each side between neighbors, and optionally a special left
 * space for one chosen position. Sizes are given in dp and converted to pixels once in the
 * constructors.
 */
package mobi.alriro.systextlib;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.DisplayUtil;

public class HorizontalItemDecoration extends RecyclerView.ItemDecoration {
   private int space;
   private int margin;
   private int specialSpace;
   /**
    * -1 means no special item; only the five-argument constructor sets it.
    */
   private int itemIndex = -1;

    public HorizontalItemDecoration(float space, float marginF, Context context) {
        this.space = DisplayUtil.dip2px(context, space);
        this.margin = DisplayUtil.dip2px(context, marginF);
    }

    public HorizontalItemDecoration(float space, float margin, int indexSpace, float specialSpaceF, Context context) {
        this.space = DisplayUtil.dip2px(context, space);
        this.specialSpace = DisplayUtil.dip2px(context, specialSpaceF);
        this.margin = DisplayUtil.dip2px(context, margin);
        itemIndex=indexSpace;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, RecyclerView parent, @NonNull RecyclerView.State state) {
        int index = parent.getChildAdapterPosition(view);
        if (parent.getAdapter() == null) return;
        int itemCount = parent.getAdapter().getItemCount();
        // The special position is checked first, so it overrides the first and last rules even at
        // index 0 or at the end.
        if (index==itemIndex){
            outRect.left = specialSpace;
            outRect.right=space;
            return;
        }
        // A single-item list takes this branch, so its right side gets space/2 rather than margin.
        if (index == 0) {
            outRect.left = margin;
            outRect.right = space / 2;
        } else if (index == itemCount - 1) {
            outRect.left = space / 2;
            outRect.right = margin;
        } else {
            // Two neighbors each give half. For example, a space of 20 px gives 10 + 10 = 20 px
            // between them, while 21 px gives 10 + 10 because integer division drops the odd
            // pixel.
            outRect.left = space / 2;
            outRect.right = space / 2;
        }
    }
}
