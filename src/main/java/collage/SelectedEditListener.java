package collage;

/** A listener that CollageView takes and keeps no further. */
public interface SelectedEditListener {
}
