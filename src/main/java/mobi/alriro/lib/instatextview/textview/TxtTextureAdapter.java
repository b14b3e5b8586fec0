/*
 * Feeds the texture gallery with one bordered thumbnail per resource held by the shared
 * TextTextureManager. The item count, each thumbnail and the selection lookup in the gallery all
 * come from that one manager, so positions line up across them. Item views are reused through a
 * ViewHolder kept in each view's tag.
 */
package mobi.alriro.lib.instatextview.textview;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.DisplayUtil;

import mobi.alriro.lib.instatextview.R;
import mobi.alriro.lib.instatextview.resource.TextureRes;
import mobi.alriro.lib.instatextview.resource.manager.TextTextureManager;
import mobi.alriro.lib.view.image.BorderImageView;
import mobi.alriro.lib.view.image.NiceImageView;

public class TxtTextureAdapter extends TextureGalleryView.TextureAdapter {

    public TxtTextureAdapter(Context context) {
        super(context);
        // The manager must be assigned here, because getCount and the gallery's selection listener
        // both read it.
        manager = TextTextureManager.getInstance(context);
    }

    @Override
    public int getCount() {
        return manager.getCount();
    }

    @Override
    public Object getItem(int position) {
        // The item is just its position; callers get the texture through manager.getRes.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A fresh view is inflated and its child lookups cached once; a recycled view reuses the
        // cached holder from its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(
                    context).inflate(
                    R.layout.item_insta_gallery_text_color, parent,
                    false);
            holder = new ViewHolder();
            holder.imageView = (BorderImageView) convertView
                    .findViewById(R.id.imageView);
            holder.topImageView = convertView.findViewById(R.id.top_image_view);
            holder.bottomImageView = convertView.findViewById(R.id.bottom_image_view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Positions past the manager's count keep whatever the reused view last showed.
        if (position < manager.getCount()) {
            TextureRes ft= (TextureRes) manager.getRes(position);
            Bitmap bitmap = ft.getIconBitmap();
            // The top and bottom images are hidden on each bind so only the bordered icon shows,
            // even in a reused view.
            holder.topImageView.setVisibility(View.GONE);
            holder.bottomImageView.setVisibility(View.GONE);
            holder.imageView.setVisibility(View.GONE);
            holder.imageView.setVisibility(View.VISIBLE);
            holder.imageView.setImageBitmap(bitmap);
        }

        return convertView;
    }

    @Override
    public void setItemSize(int width, int heigh) {
        // Same dp-to-pixel conversion as the base class, so both fields end up in pixels.
        mItemWidth= DisplayUtil.dip2px(context, width);
        mItemHeight = DisplayUtil.dip2px(context, heigh);
    }

    public class ViewHolder {
        private BorderImageView imageView;
        private NiceImageView topImageView;
        private NiceImageView bottomImageView;

    }
}
