/*
 * Advances the home screen's pager on a timer until each image has been shown once. run is called
 * on the timer's thread and posts switchPage to the pager, so the page change and the shared
 * currentPage counter are handled on the pager's thread.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage.activity;

import java.util.TimerTask;

class HomePageCallback extends TimerTask {
    final HomeActivity activity;

    public HomePageCallback(HomeActivity activity) {
        super();
        this.activity = activity;
    }

    // Entry point used by the posted runnable
    static void callPageSwitch(HomePageCallback callback) {
        callback.switchPage();
    }

    // 切换到下一页，一轮播放完后停止计时器
    private void switchPage() {
        // With three images, pages 0, 1 and 2 are shown. On the fourth call the timer is
        // cancelled, page 0 is shown and currentPage ends at 1.
        if(this.activity.currentPage == this.activity.images.length) {
            this.activity.timer.cancel();
            this.activity.timer = null;
            this.activity.currentPage = 0;
        }

        this.activity.viewPager.setCurrentItem(this.activity.currentPage++, true);
    }

    @Override
    public void run() {
        this.activity.viewPager.post(this::switchPage);
    }
}
