package collage;

/** The collage view that a cell reports its selection to (mobi.alriro.lib.collage.CollageView). */
public interface CollageViewRef {
}
