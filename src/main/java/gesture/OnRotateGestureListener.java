package gesture;

/** Receives the two-finger rotation that a {@link RotationGestureDetector} sees. */
public interface OnRotateGestureListener {
    boolean onRotateBegin(RotationGestureDetector detector);

    boolean onRotate(RotationGestureDetector detector);

    void onRotateEnd(RotationGestureDetector detector);
}
