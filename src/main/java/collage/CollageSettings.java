package collage;

/** The settings object that CollageView creates for its layouts. */
public class CollageSettings {
}
