/*
 * Callback that receives the next PlayTime through its single method updateNextTime.
 */
package biz.renvania.ffplayerlibx.player;

import biz.renvania.ffplayerlibx.PlayTime;

public interface PlayObserverX {

    void updateNextTime(PlayTime playTime);
}
