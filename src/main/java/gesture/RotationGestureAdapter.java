package gesture;

/** A rotation listener that accepts every rotation and does nothing with it; subclasses override what they use. */
public class RotationGestureAdapter implements OnRotateGestureListener {
    @Override
    public boolean onRotateBegin(RotationGestureDetector detector) {
        return true;
    }

    @Override
    public boolean onRotate(RotationGestureDetector detector) {
        return true;
    }

    @Override
    public void onRotateEnd(RotationGestureDetector detector) {
    }
}
