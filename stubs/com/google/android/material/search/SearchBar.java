// Stands in for material-components' SearchBar (material 1.8+; the build pins material 1.4.0, which lacks it).
// R8 merged SearchBar's touch-exploration callback into the app's ProjectChangeListener, so only that entry is here.
package com.google.android.material.search;

import android.content.Context;
import android.view.View;

public class SearchBar extends View {

    public SearchBar(Context context) {
        super(context);
    }

    /** The touch-exploration state change: the bar takes focus in touch mode while it is on. */
    public static void a(SearchBar searchBar, boolean enabled) {
        searchBar.setFocusableInTouchMode(enabled);
    }
}
