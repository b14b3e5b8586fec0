/*
 * Rating panel that inflates its layout, exposes its buttons and text views as public fields, and
 * gives all five text views one font loaded from the app's assets. Callers fill in the app name,
 * change the review font, attach click listeners to the rate and back buttons, and read the inner
 * layout's height. All of it comes through the three-argument constructor, so the fields are set
 * before any setter can run.
 */
package mobi.alriro.lib.rate.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mobi.alriro.lib.rate.R;

public class RateLayout extends FrameLayout {

    public RelativeLayout rateLayout;
    public TextView appNameView, reviewView, content1View, content2View, loverView;
    public FrameLayout rateButton, backButton;

    public RateLayout(Context context) {
        // The shorter constructors chain down to the three-argument one so inflation and lookups
        // happen once, in one place.
        this(context, null);
    }

    public RateLayout(Context context, AttributeSet attrs) {
        this(context, attrs ,0);
    }

    public RateLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_rate, this, true);
        rateLayout = (RelativeLayout) this.findViewById(R.id.rate_layout);
        rateButton = (FrameLayout) this.findViewById(R.id.btn_rate_rate);
        backButton = (FrameLayout) this.findViewById(R.id.btn_rate_back);
        appNameView = (TextView) this.findViewById(R.id.txt_rate_appname);
        reviewView = (TextView) this.findViewById(R.id.txt_rate_rate);
        content1View = (TextView) this.findViewById(R.id.txt_rate_content1);
        content2View = (TextView) this.findViewById(R.id.txt_rate_content2);
        loverView = (TextView) this.findViewById(R.id.txt_rate_lover);
        // The font is read from assets for each new panel; Typeface.createFromAsset throws if the
        // file is not in assets.
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "font/DINPro-Medium.otf");
        appNameView.setTypeface(typeface);
        reviewView.setTypeface(typeface);
        content1View.setTypeface(typeface);
        content2View.setTypeface(typeface);
        loverView.setTypeface(typeface);
    }

    /**
     * Takes a string resource id; the String overload below takes literal text.
     */
    public void setAppName(int strId){
        appNameView.setText(strId);
    }

    public void setAppName(String appName){
        appNameView.setText(appName);
    }

    public void setReviewTypeface(Typeface typeface) {
        reviewView.setTypeface(typeface);
    }

    public void setRateOnClickListner(OnClickListener listener) {
        rateButton.setOnClickListener(listener);
    }

    public void setBackOnClickListner(OnClickListener listener) {
        backButton.setOnClickListener(listener);
    }

    /**
     * The height comes from the last layout pass, so it is 0 until the panel has been laid out.
     */
    public float getRateLayoutHeight() {
        return rateLayout.getHeight();
    }

}
