/*
 * Lets one listener class serve many unrelated views. It dispatches on the integer type fixed at
 * construction to a static handler, passing the target cast to the class that type expects. Types
 * 0 to 9 each pick one handler, and any other value is treated as a cancel click on a
 * ColorSelectViewNew. A target whose class does not match its type throws ClassCastException on
 * the first click.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage.view;

import android.view.View;

import com.applovin.mediation.nativeAds.MaxNativeAd;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.google.android.material.datepicker.MaterialDatePicker;

import mobi.alriro.animtext.widgets.AnimTextStyleView;
import mobi.alriro.systextlib.adapter.ColorChangeItemAdapterNew;
import mobi.alriro.systextlib.adapter.TextColorSelectorAdapter;
import mobi.alriro.systextlib.view.ColorChangeSelectorViewNew;
import mobi.alriro.systextlib.view.ColorPickerPanelView;
import mobi.alriro.systextlib.view.ColorSelectViewNew;

public final class SwitchClickListener implements View.OnClickListener {
    public final int type;
    /**
     * Held as Object because its class depends on type; each case casts it before the call.
     */
    public final Object target;

    public SwitchClickListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        // Each case returns right after its call, so exactly one handler runs per click.
        switch (this.type) {
            case 0:
                AddView.invokeAddClick((AddView) this.target, view);
                return;
            // Types 1 and 2 pass the target, cast to the named classes, to their static methods
            // along with the clicked view.
            case 1:
                com.applovin.impl.a.a.a_2.f((com.applovin.impl.a.a.a_2) this.target, view);
                return;
            case 2:
                com.applovin.impl.a.a.b.a.c_2.a((com.applovin.impl.a.a.b.a.c_2) this.target, view);
                return;
            case 3:
                MaxNativeAdView.b((MaxNativeAd) this.target, view);
                return;
            case 4:
                MaterialDatePicker.a((MaterialDatePicker) this.target, view);
                return;
            case 5:
                AnimTextStyleView.onBottomBarClick((AnimTextStyleView) this.target, view);
                return;
            case 6:
                ColorChangeItemAdapterNew.dispatchClick((ColorChangeItemAdapterNew) this.target, view);
                return;
            case 7:
                TextColorSelectorAdapter.dispatchColorChangeClick((TextColorSelectorAdapter) this.target, view);
                return;
            case 8:
                ColorChangeSelectorViewNew.forwardClick((ColorChangeSelectorViewNew) this.target, view);
                return;
            case 9:
                ColorPickerPanelView.forwardDoneClick((ColorPickerPanelView) this.target, view);
                return;
            // Catches every type outside 0 to 9, negatives included, so an unlisted value still
            // reaches a handler.
            default:
                ColorSelectViewNew.onCancelClick((ColorSelectViewNew) this.target, view);
                return;
        }
    }
}
