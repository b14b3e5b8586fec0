package app.render;

import mobi.alriro.lib.activity.FragmentActivityTemplate;

/** The app's small callbacks, told apart by their tag; tag 19: the notch probe of a screen. */
public final class TaggedDelegate {
    public final int tag;
    public final Object delegate;

    public TaggedDelegate(Object delegate, int tag) {
        this.delegate = delegate;
        this.tag = tag;
    }

    /** tag 19: the device has a notch, so the screen moves its title below the status bar */
    public void updateTitle() {
        ((FragmentActivityTemplate) delegate).setTitleLocation();
    }
}
