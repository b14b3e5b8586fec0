package mobi.alriro.systextlib.adapter;

import mobi.alriro.systextlib.src.TextStyleRes;

/**
 * Told which style of the bubble list was tapped.
 */
public interface TextStyleSelectListener {
    void onSelectAStyle(TextStyleRes res);
}
