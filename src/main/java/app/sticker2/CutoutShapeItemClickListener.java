/*
 * Implements the cutout shape adapter's item click interface with no members.
 */
package app.sticker2;

import mobi.alriro.cutoutlayout.widget.adapter.CutoutShapeAdapter;

public final class CutoutShapeItemClickListener implements CutoutShapeAdapter.OnItemClickListener {
}
