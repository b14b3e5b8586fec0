/*
 * Maps each AnimTextType constant, by ordinal, to a fixed case number from 1 to 14, for use when
 * switching over the animation type. The table is filled once in the static initializer. Each
 * assignment sits in its own try block that swallows NoSuchFieldError, so if a constant cannot be
 * resolved at runtime its slot stays at 0 and the remaining constants are still mapped.
 */
package animtext.drawer;

import mobi.alriro.animtext.mementos.AnimTextType;

// ordinal lookup table used when switching over AnimTextType
public abstract class AnimTextTypeSwitchMap {
    /**
     * Sized by the enum's current constant count, so an ordinal never indexes past the end; any
     * constant not assigned below keeps the default 0, which matches no case number and so falls
     * to a switch's default branch.
     */
    public static final int[] $SwitchMap$mobi$alriro$animtext$mementos$AnimTextType = new int[AnimTextType.values().length];

    static {
        // Separate try blocks per constant keep one failed lookup from skipping the assignments
        // after it.
        try {
            $SwitchMap$mobi$alriro$animtext$mementos$AnimTextType[AnimTextType.DEFAULT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$mobi$alriro$animtext$mementos$AnimTextType[AnimTextType.FADER.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$mobi$alriro$animtext$mementos$AnimTextType[AnimTextType.FALL.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$mobi$alriro$animtext$mementos$AnimTextType[AnimTextType.HOR_TRAN.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$mobi$alriro$animtext$mementos$AnimTextType[AnimTextType.JUMP.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$mobi$alriro$animtext$mementos$AnimTextType[AnimTextType.REVEAL.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$mobi$alriro$animtext$mementos$AnimTextType[AnimTextType.VER_TRAN.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$mobi$alriro$animtext$mementos$AnimTextType[AnimTextType.SKEW.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$mobi$alriro$animtext$mementos$AnimTextType[AnimTextType.COLOR.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$mobi$alriro$animtext$mementos$AnimTextType[AnimTextType.POPUP.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$mobi$alriro$animtext$mementos$AnimTextType[AnimTextType.CAMERA_3D.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$mobi$alriro$animtext$mementos$AnimTextType[AnimTextType.ZOOM.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$mobi$alriro$animtext$mementos$AnimTextType[AnimTextType.LEFT_ENTRY.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$mobi$alriro$animtext$mementos$AnimTextType[AnimTextType.SHAKE.ordinal()] = 14;
        } catch (NoSuchFieldError e) {}
    }
}
