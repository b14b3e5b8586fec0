/*
 * Frame memento that carries a GIF path in gifPath, alongside the path field inherited from
 * FramePartMemento.
 */
package mobi.alriro.ffplayerlib.mementos;

/**
 * GIF 相框的备忘录，多记录 GIF 的路径
 */
public class GifFramePartMemento extends FramePartMemento {

    private static final long serialVersionUID = 1L;

    private String gifPath;

    public String getGifPath() {
        return gifPath;
    }

    public void setGifPath(String gifPath) {
        this.gifPath = gifPath;
    }
}
