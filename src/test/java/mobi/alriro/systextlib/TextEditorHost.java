package mobi.alriro.systextlib;

import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import app.material.TextPart;
import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.materials.TextMaterial;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.mementos.ProjectXMeo;
import biz.renvania.ffplayerlibx.view.MaterialPlayView;
import biz.renvania.ffplayerlibx.view.MaterialTouchView;
import biz.renvania.ffplayerlibx.view.panel.TransformPanel;

/**
 * A plain activity that hosts RecordTextView the way the editor does: the view at the bottom of
 * the screen, a pop-up layout for the colour panels, and a listener that keeps the selected
 * material.
 */
final class TextEditorHost {
    final FragmentActivity activity;
    final ProjectX projectX;
    final PlayTime playTime = new PlayTime();
    final FrameLayout colorSelect;
    final RecordTextView textView;
    Material selected;
    int renderRequests;

    private TextEditorHost(Material select, boolean create) {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        controller.get().setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar);
        activity = controller.setup().get();
        projectX = new ProjectX() {
            @Override
            public void onDestroy() {
            }

            @Override
            public ProjectXMeo onCreateMemento() {
                return new ProjectXMeo();
            }

            @Override
            public void onRestoreFromMemento(ProjectXMeo memento) {
            }
        };
        projectX.getRootMaterial().setEndTime(10000);
        projectX.addProjectEventListener((p, event) -> renderRequests++);
        selected = select;
        if (select != null) {
            projectX.getRootMaterial().addChild(select);
        }
        FrameLayout root = new FrameLayout(activity);
        colorSelect = new FrameLayout(activity);
        colorSelect.setVisibility(View.GONE);
        textView = new RecordTextView(activity, projectX, playTime, create, false);
        textView.setListener(new Listener());
        root.addView(textView);
        root.addView(colorSelect);
        activity.setContentView(root);
        settle();
    }

    /** Opens the editor to add a text, as the add tab does. */
    static TextEditorHost addText() {
        return new TextEditorHost(null, true);
    }

    /** Opens the editor on a text that is already on the canvas, as a tap on it does. */
    static TextEditorHost editText(TextPart part) {
        return new TextEditorHost(part, false);
    }

    /** Runs the main looper, including the editor's delayed start, and lays the views out. */
    void settle() {
        for (int i = 0; i < 3; i++) {
            ShadowLooper.idleMainLooper(400, java.util.concurrent.TimeUnit.MILLISECONDS);
            View decor = activity.getWindow().getDecorView();
            decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, 1080, 1920);
        }
    }

    TextMaterial material() {
        return textView.getTextMaterial();
    }

    /** Selects tab i of the editor's pager and lays its page out. */
    void openTab(int i) {
        textView.getViewPager().setCurrentItem(i, false);
        settle();
    }

    /** The editor page of the given type, looked up in the activity and in the pages' children. */
    <T extends androidx.fragment.app.Fragment> T page(Class<T> type) {
        T found = find(activity.getSupportFragmentManager(), type);
        if (found == null) {
            throw new AssertionError("no page " + type.getSimpleName());
        }
        return found;
    }

    private static <T extends androidx.fragment.app.Fragment> T find(androidx.fragment.app.FragmentManager fm, Class<T> type) {
        for (androidx.fragment.app.Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
            if (f.isAdded()) {
                T child = find(f.getChildFragmentManager(), type);
                if (child != null) {
                    return child;
                }
            }
        }
        return null;
    }

    /** Clicks the item at position of the list with the given id in a page. */
    void clickItem(androidx.fragment.app.Fragment page, int listId, int position) {
        androidx.recyclerview.widget.RecyclerView list = page.requireView().findViewById(listId);
        androidx.recyclerview.widget.RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            list.scrollToPosition(position);
            settle();
            holder = list.findViewHolderForAdapterPosition(position);
        }
        holder.itemView.performClick();
        settle();
    }

    /** Clicks the view with the given id in a page. */
    void click(androidx.fragment.app.Fragment page, int id) {
        page.requireView().findViewById(id).performClick();
        settle();
    }

    private final class Listener implements RecordTextView.RecordTextViewListener {
        @Override
        public void refreshTrackView() {
        }

        @Override
        public void unSelectMaterial() {
            selected = null;
        }

        @Override
        public void callSelectMaterial(Material material) {
            selected = material;
        }

        @Override
        public Material getNowSelectedMaterial() {
            return selected;
        }

        @Override
        public int getAnimVideoPlayTransY() {
            return 0;
        }

        @Override
        public int getStatusBarHeight() {
            return 0;
        }

        @Override
        public boolean isHeightAnimPlaying() {
            return false;
        }

        @Override
        public View getPlayView() {
            return null;
        }

        @Override
        public MaterialTouchView getTouchView() {
            return null;
        }

        @Override
        public MaterialPlayView getMaterialPlayView() {
            return null;
        }

        @Override
        public TransformPanel getNowTransformPanel() {
            return null;
        }

        @Override
        public void animVideoPlayTransY(int animVideoPlayTransY, Runnable runnable) {
        }

        @Override
        public void closeTextPanelPreview() {
        }

        @Override
        public void enableTextPanelPreview() {
        }

        @Override
        public FrameLayout getColorSelectPopLayout() {
            return colorSelect;
        }
    }
}
