/*
 * Inflates a small layout whose add_text view, when tapped, calls the registered AddListener's
 * addText. The static invokeAddClick lets other code run the same path without a real tap. If no
 * listener is set, a tap does nothing.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import biz.renvania.pipcamera.photoeditor.gridcollage.R;

public class AddView extends LinearLayout {

    /**
     * Receives the tap callback; it stays null until setAddListener is called, and taps are
     * ignored while it is null.
     */
    private AddListener addListener;

    public AddView(Context context) {
        this(context, null);
    }

    public AddView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AddView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with attachToRoot true makes the layout's views children of this view, which
        // is why findViewById on the next line can find add_text.
        inflater.inflate(R.layout.layout_add_view, this, true);
        findViewById(R.id.add_text).setOnClickListener(v -> onAddClick(v));
    }

    public static void invokeAddClick(AddView view, View v) {
        view.onAddClick(v);
    }

    public void setAddListener(AddListener listener) {
        this.addListener = listener;
    }

    private void onAddClick(View view) {
        if (addListener != null) {
            addListener.addText();
        }
    }

    public interface AddListener {
        void addText();
    }
}
