package biz.renvania.ffplayerlibx.graphics.utils;

import android.graphics.Point;

/**
 * 坐标点提供接口
 *
 */
public interface PointProvider {

    /**
     * 获取一个点
     */
    Point getPoint();
}
