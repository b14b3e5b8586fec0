package mobi.alriro.systextlib.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.AppGlobals;

import mobi.alriro.systextlib.R;

/**
 * Placeholder tab whose page only absorbs clicks. Its sole job is to supply a tab icon.
 */
public class NullFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.text_null_view, container, false);
        View rootLayout = rootView.findViewById(R.id.root_layout);
        // Swallow clicks so they do not reach the views below
        rootLayout.setOnClickListener(v -> {
        });

        return rootView;
    }

    public static NullFragment newInstance() {
        NullFragment fragment = new NullFragment();
        return fragment;
    }

    @Override
    public View getTab() {
        // The inflater is built from AppGlobals.context, so while it is unset no tab view can be made.
        if (AppGlobals.context == null) {
            return null;
        }
        LayoutInflater inflater = LayoutInflater.from(AppGlobals.context);
        // Inflated without a parent, so the root's layout params take effect only once the caller
        // adds the view.
        View view = inflater.inflate(R.layout.icon_view, null);
        ImageView imageView = view.findViewById(R.id.icon);
        imageView.setImageResource(R.drawable.keyboard_btn_bg);
        return view;
    }

    /**
     * Click handler of the page background (TextToolClickListener): it only consumes the click, so
     * it doesn't reach the views below.
     */
    public static void handleRootClick(View view) {
    }
}
