/*
 * Gives spacing only to the first and last items. The first gets an edge margin on its left and an
 * item margin on its right, the last gets the mirror, and every item between gets none. The
 * three-argument form uses the same margins at both ends, while the five-argument form sets all
 * four separately; values are dp converted to pixels once.
 */
package mobi.alriro.systextlib;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.DisplayUtil;

public class TextColorItemDecoration extends RecyclerView.ItemDecoration {
    private final int firstItemMarginEdge;
    private final int lastItemMarginEdge;
    private final int firstMarginItem;
    private final int lastMarginItem;

    public TextColorItemDecoration(float edgeMargin, float itemMargin, Context context) {
        lastItemMarginEdge = DisplayUtil.dip2px(context, edgeMargin);
        firstItemMarginEdge = lastItemMarginEdge;
        lastMarginItem = DisplayUtil.dip2px(context, itemMargin);
        firstMarginItem = lastMarginItem;
    }

    /**
     * left and right are the outer edges of the first and last items; leftBlock and rightBlock are
     * their inner sides, facing the next or previous item.
     */
    public TextColorItemDecoration(float left, float right, float leftBlock, float rightBlock, Context context) {
        firstItemMarginEdge = DisplayUtil.dip2px(context, left);
        lastItemMarginEdge = DisplayUtil.dip2px(context, right);
        firstMarginItem = DisplayUtil.dip2px(context, leftBlock);
        lastMarginItem = DisplayUtil.dip2px(context, rightBlock);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int index = parent.getChildAdapterPosition(view);
        int itemCount = state.getItemCount();
        // With a single item this branch wins, so it gets the first-item margins and no right edge
        // margin.
        if (index == 0) {
            outRect.left = firstItemMarginEdge;
            outRect.right = firstMarginItem;
        } else if (index == itemCount - 1) {
            outRect.left = lastMarginItem;
            outRect.right = lastItemMarginEdge;
        } else {
            outRect.left = 0;
            outRect.right = 0;
        }
    }

}
