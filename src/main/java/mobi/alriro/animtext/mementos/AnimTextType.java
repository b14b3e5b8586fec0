package mobi.alriro.animtext.mementos;

/**
 * The saved kind of a text animation, one per AnimText subclass. TextAnimLayer writes it from the
 * animation class and reads it back on restore.
 */
public enum AnimTextType {
    DEFAULT, FADER, FALL, HOR_TRAN, JUMP, REVEAL, VER_TRAN, POPUP, SKEW, COLOR, ZOOM, CAMERA_3D, LEFT_ENTRY, SHAKE
}
