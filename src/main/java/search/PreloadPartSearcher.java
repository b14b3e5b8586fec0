/*
 * Walks the whole material tree and collects the MediaClip-backed parts of texture materials that
 * start within the two seconds after playTime, so their sources can be positioned ahead of time.
 * The caller sets playTime before visiting; while it is null nothing is collected.
 */
package search;

import java.util.concurrent.CopyOnWriteArrayList;

import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.materials.BaseCoverMaterial;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitorAdapter;
import biz.renvania.ffplayerlibx.medias.base.MediaObject;

import track.MediaClip;

/**
 * 预加载片段搜索：找出在播放时间之后不久开始的画面片段，让播放器提前定位它们的源
 */
public class PreloadPartSearcher extends MaterialVisitorAdapter {

    // 预加载窗口（毫秒）
    public static final long PRELOAD_WINDOW = 2000;

    public PlayTime playTime;

    public CopyOnWriteArrayList<MediaObject> mediaPartList = new CopyOnWriteArrayList<>();

    public PreloadPartSearcher() {
    }

    /**
     * 访问整棵树（时间为 -1），按 playTime 自己筛选
     */
    @Override
    public PlayTime getVisitTime() {
        // A fresh time of -1 on each call; the search filters by playTime itself instead.
        return new PlayTime().setTimestamp(-1L);
    }

    @Override
    public void onTextureMaterial(BaseCoverMaterial textureMaterial) {
        if (playTime == null) {
            return;
        }
        MediaObject mediaPart = textureMaterial.getMediaPart();
        if (mediaPart == null || !(mediaPart.getContent() instanceof MediaClip)) {
            return;
        }
        // Example: with playTime 10000, a start of 11500 gives wait 1500 and is collected; a start
        // of 10000 (wait 0) or 12500 (wait 2500) is not.
        long wait = textureMaterial.getStartTime() - playTime.getTimestamp();
        if (wait > 0 && wait <= PRELOAD_WINDOW && !mediaPartList.contains(mediaPart)) {
            mediaPartList.add(mediaPart);
        }
    }
}
