/*
 * Abstract snapshot for a media decorator that nests the snapshot of the decorated media, so a
 * chain of decorators becomes a chain of snapshots.
 */
package biz.renvania.ffplayerlibx.mementos.medias;

/**
 * 多媒体装饰快照，内含被装饰内容的快照
 */
public abstract class MediaPartXDecorMeo extends MediaPartXMeo {

    private static final long serialVersionUID = 1L;

    private MediaPartXMeo contentMeo;

    public MediaPartXMeo getContentMeo() {
        return contentMeo;
    }

    public void setContentMeo(MediaPartXMeo contentMeo) {
        this.contentMeo = contentMeo;
    }
}
