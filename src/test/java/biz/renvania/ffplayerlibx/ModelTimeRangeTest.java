/*
 * Each test drives one material or clock directly, with no root. The tests check inclusive
 * contains and duration, moving a group together with its children and materials, splitting a
 * filter in two, and MappedPlayTime following a source clock through a mapping function.
 */
package biz.renvania.ffplayerlibx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import biz.renvania.ffplayerlibx.materials.FilterMaterial;
import biz.renvania.ffplayerlibx.materials.ReplicaMaterial;
import biz.renvania.ffplayerlibx.materials.base.MaterialChangeType;
import mobi.alriro.lib.filter.gpu.GPUFilterType;

/** Time ranges: inclusive ends, moving a subtree, splitting, and the mapped play clocks. */
@RunWith(RobolectricTestRunner.class)
public class ModelTimeRangeTest {

    @Test
    public void rangeIsInclusiveAndMoveShiftsTheWholeSubtree() {
        ReplicaMaterial group = new ReplicaMaterial();
        FilterMaterial child = new FilterMaterial(GPUFilterType.GAUSSIAN_BLUR);
        FilterMaterial attached = new FilterMaterial(GPUFilterType.GAUSSIAN_BLUR);
        group.addChild(child);
        group.addMaterial(attached);
        // Setting the group's range does not touch the child, which keeps its start of 0 until the
        // move.
        group.setStartTime(100);
        group.setEndTime(500);
        child.setEndTime(200);
        attached.setStartTime(300);
        attached.setEndTime(400);
        List<MaterialChangeType> heard = new ArrayList<>();
        child.addObserver((sender, type) -> heard.add(type));

        // Both ends count: 100 and 500 are inside, 501 is not, and the duration is 500 - 100 =
        // 400.
        assertTrue(group.contains(100));
        assertTrue(group.contains(500));
        assertFalse(group.contains(501));
        assertEquals(400, group.getDuration());

        // move shifts everything by the delta. Group 100..500 becomes 1100..1500, child 0..200
        // becomes 1000..1200 and attached 300 becomes 1300, and the child's observers hear a
        // timing change.
        group.move(1000);
        assertEquals(1100, group.getStartTime());
        assertEquals(1500, group.getEndTime());
        assertEquals(1000, child.getStartTime());
        assertEquals(1200, child.getEndTime());
        assertEquals(1300, attached.getStartTime());
        assertTrue(heard.contains(MaterialChangeType.TIMING_CHANGE));

        group.setInfinite(true);
        // An infinite range contains any time, even a negative one.
        assertTrue(group.contains(-5000));
    }

    @Test
    public void splitKeepsTheFirstHalfAndReturnsTheSecond() {
        FilterMaterial filter = new FilterMaterial(GPUFilterType.GAUSSIAN_BLUR);
        filter.setStartTime(0);
        filter.setEndTime(1000);
        filter.setFilterMix(0.5f);
        List<MaterialChangeType> heard = new ArrayList<>();
        filter.addObserver((sender, type) -> heard.add(type));

        // Splitting at 400 cuts 0..1000 into 0..400, kept by filter, and 400..1000, which is
        // returned. The returned half has the same filter type and mix, with the original's id as
        // its clone source.
        FilterMaterial second = filter.splitByTime(400);
        assertNotSame(filter, second);
        assertEquals(400, filter.getEndTime());
        assertEquals(400, second.getStartTime());
        assertEquals(1000, second.getEndTime());
        assertEquals(0.5f, second.getFilterMix(), 0f);
        assertEquals(GPUFilterType.GAUSSIAN_BLUR, second.getFilterType());
        assertEquals(filter.getId(), second.getCloneFromId());
        assertTrue(heard.contains(MaterialChangeType.CLONE_MATERIAL));
        assertTrue(heard.contains(MaterialChangeType.SPLIT_MATERIAL));

        // at an end or outside the range nothing is split
        assertNull(filter.splitByTime(400));
        // 2000 lies outside the now 0..400 range. The call above returns null because 400 is now
        // filter's end.
        assertNull(filter.splitByTime(2000));
    }

    @Test
    public void mappedClockFollowsItsSourceAndPassesUnboundTime() {
        PlayTime source = new PlayTime().setTimestamp(3000).setSyncType(SyncType.AUDIO).setPlaying(true);
        MappedPlayTime doubled = new MappedPlayTime(t -> t * 2);
        // The mapped clock takes the source's timestamp through t -> t * 2 (3000 becomes 6000) and
        // copies its sync type and playing flag.
        doubled.setSyncTimestamp(source);

        assertEquals(6000, doubled.getTimestamp());
        assertEquals(SyncType.AUDIO, doubled.getSyncType());
        assertTrue(doubled.isPlaying());

        source.setTimestamp(-1);
        // -1 is passed on unchanged rather than doubled to -2.
        assertEquals(-1, doubled.getTimestamp());
    }
}
