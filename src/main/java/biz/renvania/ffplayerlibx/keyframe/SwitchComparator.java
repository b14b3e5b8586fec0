/*
 * A single Comparator whose behaviour is fixed by the kind chosen at construction. Each kind casts
 * both arguments to one element type and delegates to a static comparison helper, so one class
 * serves several different sorts. Kinds 0 to 8 have dedicated cases, and every other value falls
 * to the default. Passing elements of the wrong type for the kind throws ClassCastException, and
 * the raw Comparator type leaves this unchecked at compile time.
 */
package biz.renvania.ffplayerlibx.keyframe;

import android.util.Size;

import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.pipcamera.photoeditor.gridcollage.activity.CameraActivity;
import biz.renvania.pipcamera.photoeditor.gridcollage.utils.VideoTrackIconPool;

import com.applovin.exoplayer2.g.f.c_2;
import com.applovin.exoplayer2.j.b;
import com.applovin.exoplayer2.v_2;
import com.google.firebase.crashlytics.internal.persistence.CrashlyticsReportPersistence;

import java.io.File;
import java.util.Comparator;

/**
 * Comparator that dispatches to one of several comparisons selected by kind.
 */
public final class SwitchComparator implements Comparator {
    /**
     * Fixed at construction; any value outside 0 to 8 selects the default comparison.
     */
    public final int kind;

    public SwitchComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object first, Object second) {
        switch (this.kind) {
            case 0: {
                return KeyframeLayerMaterial.compareByKeyTimestamp((Material) first, (Material) second);
            }
            case 1: {
                return CameraActivity.compareSizeWidth((Size) first, (Size) second);
            }
            case 2: {
                return VideoTrackIconPool.compareByPosition((VideoTrackIconPool.VideoIconData) first, (VideoTrackIconPool.VideoIconData) second);
            }
            case 3: {
                return c_2.a_2.b((c_2.a_2) first, (c_2.a_2) second);
            }
            case 4: {
                return b.a((v_2) first, (v_2) second);
            }
            case 5: {
                return com.applovin.exoplayer2.j.c_2.d((Integer) first, (Integer) second);
            }
            case 6: {
                return com.applovin.exoplayer2.j.c_2.c((Integer) first, (Integer) second);
            }
            case 7: {
                // Kind 7 uses Double.compareTo, which orders NaN after all other values and -0.0
                // before 0.0. Null elements throw.
                return ((Double) first).compareTo((Double) second);
            }
            case 8: {
                return CrashlyticsReportPersistence.c((File) first, (File) second);
            }
            default: {
                return CrashlyticsReportPersistence.a((File) first, (File) second);
            }
        }
    }
}
