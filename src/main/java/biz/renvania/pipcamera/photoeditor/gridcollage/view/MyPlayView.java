/*
 * Adds a pause and resume gate and a first-draw notification to MaterialPlayView.
 * createDrawRenderer builds a MyDrawRenderer whose onDrawFrame is skipped while hidden. onPause
 * hides it at once, and onResume shows it again after a one-second delay, which also requests a
 * frame. When the renderer is created, a task is handed to its runOnDraw that later notifies
 * FirstDrawCompletionListener.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage.view;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.util.AttributeSet;

import biz.renvania.ffplayerlibx.view.MaterialPlayView;
import biz.renvania.ffplayerlibx.view.PlayRenderer;

public class MyPlayView extends MaterialPlayView {
    private FirstDrawCompletionListener firstDrawCompletionListener;
    MyDrawRenderer myDrawRenderer;

    public MyPlayView(Context context) {
        super(context);
    }

    /**
     * Code 0 notifies the first-draw listener; code 1 shows the renderer again.
     */
    private static class MyPlayViewTask implements Runnable {
        private MyPlayView myPlayView;
        private int taskSymbol;

        MyPlayViewTask(MyPlayView myPlayView, int taskSymbol) {
            this.myPlayView = myPlayView;
            this.taskSymbol = taskSymbol;
        }

        @Override
        public void run() {
            switch (taskSymbol) {
                case 0:
                    myPlayView.notifyDrawCompletion();
                    break;
                case 1:
                    myPlayView.setShowOnResume();
                    break;
            }
        }
    }

    public MyPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void setShowOnResume() {
        if (myDrawRenderer != null) {
            myDrawRenderer.setShow(true);
        }
    }

    public static class MyDrawRenderer extends PlayRenderer {
        private GLSurfaceView glSurfaceView;
        /**
         * Starts true so frames draw before any pause; while false, onDrawFrame draws nothing.
         */
        private boolean isShow = true;

        public MyDrawRenderer(GLSurfaceView surfaceView) {
            super(surfaceView);
            this.glSurfaceView = surfaceView;
        }

        @Override
        public void onDrawFrame() {
            if (isShow) {
                super.onDrawFrame();
            }
        }

        @Override
        public void runOnDraw(Runnable runnable) {
            super.runOnDraw(runnable);
        }

        /**
         * Turning drawing back on asks the GLSurfaceView for a render, so a frame appears even if
         * nothing else triggers one.
         */
        public void setShow(boolean isShow) {
            this.isShow = isShow;
            if (isShow) {
                glSurfaceView.requestRender();
            }
        }

    }

    @Override
    public PlayRenderer createDrawRenderer() {
        // Assigned before putFirstDrawCallBack is called, because that method does nothing while
        // the field is null.
        myDrawRenderer = new MyDrawRenderer(this);
        putFirstDrawCallBack();
        return myDrawRenderer;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (myDrawRenderer != null) {
            myDrawRenderer.setShow(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // new Handler() binds to the calling thread's Looper; drawing stays off for about 1000 ms
        // after resume.
        new Handler().postDelayed(new MyPlayViewTask(this, 1), 1000);
    }

    /**
     * Reads the listener only when the task runs, so it can be set after the renderer is created.
     */
    private void notifyDrawCompletion() {
        if (firstDrawCompletionListener != null) {
            firstDrawCompletionListener.onDrawCompletion();
        }
    }

    public void putFirstDrawCallBack() {
        if (myDrawRenderer != null) {
            myDrawRenderer.runOnDraw(new MyPlayViewTask(this, 0));
        }
    }

    public void setFirstDrawCompletionListener(FirstDrawCompletionListener firstDrawCompletionListener) {
        this.firstDrawCompletionListener = firstDrawCompletionListener;
    }

    public interface FirstDrawCompletionListener {
        void onDrawCompletion();
    }
}
