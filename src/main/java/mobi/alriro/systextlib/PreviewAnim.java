/*
 * Previews a material's animation by stepping its play time on a background thread. Each step
 * posts a PlayTime to a Handler, which updates the material and asks the project to render. A
 * static field holds the one running preview, and starting a new one flags the old thread to stop
 * at its next loop check. The Handler binds to the Looper of the thread that calls showPreAnim, so
 * that thread needs one.
 */
package mobi.alriro.systextlib;

import android.os.Handler;

import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.ProjectEvent;
import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.materials.base.Material;

/**
 * 预览指定时间的动画效果力
 */
public class PreviewAnim {


    private static AnimThread animThread;

    public static void showPreAnim(ProjectX projectX, Material material, long delayTime) {
        // Frames the old thread has already posted may still run after the new thread starts.
        if (animThread != null) {
            animThread.isRun = false;
        }
        animThread = new AnimThread(projectX, material, delayTime);
        animThread.start();
    }

    public static void showPreAnim(ProjectX projectX, Material material, long step, long duration) {
        if(material==null||projectX==null){
            return;
        }
        if (animThread != null) {
            animThread.isRun = false;
        }
        animThread = new AnimThread(projectX, material, step, duration);
        animThread.start();
    }

    public static class AnimThread extends Thread {
        private final ProjectX projectX;
        private final Material materialPart;
        private final long sleepTime;
        private long duration;
        public volatile boolean isRun;
        private final Handler handler = new Handler();

        public AnimThread(ProjectX projectX, Material materialPart, long sleepTime) {
            this.projectX = projectX;
            this.materialPart = materialPart;
            this.sleepTime = sleepTime;
            // Default preview span for the three-argument constructor.
            duration = 2000L;
            isRun = true;
        }

        public AnimThread(ProjectX projectX, Material materialPart, long sleepTime, long duration) {
            this.projectX = projectX;
            this.materialPart = materialPart;
            this.sleepTime = sleepTime;
            this.duration = duration;
            isRun = true;
        }

        @Override
        public void run() {
            long baseTime = materialPart.getStartTime();
            // Timestamps run from start to start + duration inclusive. For example, a step of 40
            // and a duration of 2000 post 51 frames, at 0, 40, up to 2000 past the start. Time
            // advances only by sleepTime, so it must be positive for the loop to end.
            long fatelTime = baseTime + duration;
            long currentTime = baseTime;
            while (currentTime <= fatelTime) {
                if (!isRun) {
                    break;
                }
                try {
                    PlayTime playTime = new PlayTime();
                    playTime.setTimestamp(currentTime);
                    handler.post(() -> updatePlayTimeAndRender(playTime));
                    // If the sleep throws, currentTime is not advanced and the same timestamp is
                    // posted again on the next pass.
                    Thread.sleep(sleepTime);
                    currentTime += sleepTime;
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        // Entry point of DispatchRunnable (kind 0): one posted preview frame.
        static void postUpdate(AnimThread thread, PlayTime playTime) {
            thread.updatePlayTimeAndRender(playTime);
        }

        /**
         * Runs on the Handler's thread, not on the stepping thread.
         */
        private void updatePlayTimeAndRender(PlayTime playTime) {
            materialPart.updatePlayTime(playTime);
            projectX.notifyProjectEvent(ProjectEvent.REQUEST_RENDER);
        }


    }
}
