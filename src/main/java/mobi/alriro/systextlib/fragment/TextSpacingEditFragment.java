/*
 * Edits the style of the current text material: alignment, bold, incline, underline or dashed
 * line, word and line spacing, and position nudges of 5 units. onCreateView inflates the layout
 * once. It then calls initialize, which finds the views, builds the Btn wrappers and nudge
 * listeners through initBtn, shows the stored spacing, replays the stored style flags through
 * clickBtn and records the nudge limits, and then setListener wires the remaining buttons. Style
 * handlers toggle a Btn, write the flag into the material from getTextMaterial and request a
 * render. Spacing and nudge handlers compute a clamped value and pass it with the button id to
 * btnSetClick, while updateBtn writes spacing offsets into the material and swaps icons at the
 * limits.
 */
package mobi.alriro.systextlib.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import animtext.drawer.CurvedTextDrawer;
import biz.renvania.ffplayerlibx.ProjectEvent;
import biz.renvania.ffplayerlibx.materials.TextMaterial;
import mobi.alriro.lib.instatextview.text.TextDrawer;
import mobi.alriro.systextlib.R;
import mobi.alriro.systextlib.RecordTextView;
import mobi.alriro.systextlib.view.CustomerBtn;

public class TextSpacingEditFragment extends BaseFragment {


    /**
     * Word spacing offsets run from -20 to 100 in steps of 2. A positive offset displays as
     * offset*100/100 and a negative one as offset/20*20, so the label also reads -20 to 100.
     */
    private final int TEXT_MAX_WORD_SPACING = 100;
    private final int TEXT_STEP_WORD_SPACING = 2;
    private final int TEXT_DEFAULT_WORD_SPACING = 0;
    private final int TEXT_MAX_NEGATIVE_WORD_SPACING = 20;
    /**
     * Line spacing offsets run from -120 to 200 in steps of 2. The label maps 200 to 100
     * (offset*100/200) and -120 to -60 (offset/120*60), so a raw 50 reads 25 and a raw -60 reads
     * -30.
     */
    private final int TEXT_MAX_LINE_SPACING = 200;
    private final int TEXT_STEP_LINE_SPACING = 2;
    private final int TEXT_DEFAULT_LINE_SPACING = 0;
    private final int TEXT_MAX_NEGATIVE_LINE_SPACING = 120;

    private View rootView;
    private Btn alignLeftBtn;
    private Btn alignMiddleBtn;
    private Btn alignRightBtn;
    private Btn boldBtn;
    private Btn inclineBtn;
    private Btn underlineBtn;
    private Btn dashedlineBtn;
    /**
     * Alignment buttons exclude each other: dealMutexBtn clears the others when one of them
     * becomes selected.
     */
    private final List<Btn> mutexAlignList = new ArrayList<>();
    /**
     * Underline and dashed line exclude each other the same way; bold and incline are in neither
     * list and toggle independently.
     */
    private final List<Btn> muteUnderlineList = new ArrayList<>();

    private CustomerBtn wordSpacingReduce;
    private CustomerBtn wordSpacingInCrease;
    private CustomerBtn lineSpacingReduce;
    private CustomerBtn lineSpacingIncrease;
    private TextView wordSpacingTV;
    private TextView lineSpacingTV;

    /**
     * Nudge limits, copied from the material's width and height in initialize. A nudge stops once
     * the absolute offset reaches the limit plus the opposite direction's counter.
     */
    private float maxOffsetX;
    private float maxOffsetY;

    /**
     * Per-direction counters: each nudge adds 5 to its own counter and zeroes the opposite one,
     * and a counter widens the bound of the opposite direction.
     */
    private float downValue;
    private float upValue;
    private float leftValue;
    private float rightValue;
    private CustomerBtn up;
    private CustomerBtn down;
    private CustomerBtn left;
    private CustomerBtn right;

    private List<CustomerBtn> imageViews;

    public static TextSpacingEditFragment newInstance() {
        return new TextSpacingEditFragment();
    }

    /**
     * Wraps each style button's frame and icon in a Btn and fills the mutex groups. It also
     * attaches listeners to up, down, left and right, so initialize must assign those fields first
     * or setOnClickListener throws a NullPointerException. Every call appends to the lists again,
     * so it must run only once per view.
     */
    private void initBtn(View rootView) {
        FrameLayout alignLeftBtnLayout = rootView.findViewById(R.id.text_align_left);
        ImageView alignLeftBtnIcon = rootView.findViewById(R.id.text_align_left_img);
        alignLeftBtn = new Btn(alignLeftBtnLayout, alignLeftBtnIcon);
        FrameLayout alignMiddleBtnLayout = rootView.findViewById(R.id.text_align_middle);
        ImageView alignMiddleBtnIcon = rootView.findViewById(R.id.text_align_middle_img);
        alignMiddleBtn = new Btn(alignMiddleBtnLayout, alignMiddleBtnIcon);
        FrameLayout alignRightBtnLayout = rootView.findViewById(R.id.text_align_right);
        ImageView alignRightBtnIcon = rootView.findViewById(R.id.text_align_right_img);
        alignRightBtn = new Btn(alignRightBtnLayout, alignRightBtnIcon);
        FrameLayout boldBtnLayout = rootView.findViewById(R.id.text_bold);
        ImageView boldBtnIcon = rootView.findViewById(R.id.text_bold_img);
        boldBtn = new Btn(boldBtnLayout, boldBtnIcon);
        FrameLayout inclineBtnLayout = rootView.findViewById(R.id.text_incline);
        ImageView inclineBtnIcon = rootView.findViewById(R.id.text_incline_img);
        inclineBtn = new Btn(inclineBtnLayout, inclineBtnIcon);
        FrameLayout underlineBtnLayout = rootView.findViewById(R.id.text_underline);
        ImageView underlineBtnIcon = rootView.findViewById(R.id.text_underline_img);
        underlineBtn = new Btn(underlineBtnLayout, underlineBtnIcon);
        FrameLayout dashedlineBtnLayout = rootView.findViewById(R.id.text_dashedline);
        ImageView dashedlineBtnIcon = rootView.findViewById(R.id.text_dashedline_img);
        dashedlineBtn = new Btn(dashedlineBtnLayout, dashedlineBtnIcon);

        mutexAlignList.add(alignRightBtn);
        mutexAlignList.add(alignLeftBtn);
        mutexAlignList.add(alignMiddleBtn);

        muteUnderlineList.add(underlineBtn);
        muteUnderlineList.add(dashedlineBtn);

        up.setOnClickListener(new ClickEnableListener(this::handleUpClick));
        down.setOnClickListener(new ClickEnableListener(this::handleDownClick));
        left.setOnClickListener(new ClickEnableListener(this::handleLeftClick));
        right.setOnClickListener(new ClickEnableListener(this::handleRightClick));

    }

    /**
     * Restores the selection from the stored material by simulating clicks. clickBtn toggles, so
     * this depends on every Btn starting unselected, which holds because it runs right after
     * initBtn creates them.
     */
    private void initView() {
        TextMaterial textMaterial = getTextMaterial();
        if (textMaterial == null) {
            return;
        }

        if (textMaterial.bold) {
            clickBtn(boldBtn);
        }

        // Dashed line is replayed before underline. If a material has both flags set, the
        // underline click then deselects the dashed-line button through its mutex group, so only
        // underline shows as selected.
        if(textMaterial.dashedLine){
            clickBtn(dashedlineBtn);
        }

        if (textMaterial.underline) {
            clickBtn(underlineBtn);
        }

        if (textMaterial.incline) {
            clickBtn(inclineBtn);
        }

        // At most one of these comparisons matches, so a single alignment button ends up selected;
        // any other value leaves none selected.
        TextDrawer.TEXTALIGN align = textMaterial.align;
        if (align == TextDrawer.TEXTALIGN.LEFT) {
            clickBtn(alignLeftBtn);
        }
        if (align == TextDrawer.TEXTALIGN.CENTER) {
            clickBtn(alignMiddleBtn);
        }
        if (align == TextDrawer.TEXTALIGN.RIGHT) {
            clickBtn(alignRightBtn);
        }


    }

    /**
     * Flips the selection, sets the highlight background on a newly selected icon and clears it
     * otherwise, then enforces the mutex groups. setBackground(null) resolves to the Drawable
     * overload, since null cannot be an int.
     */
    private void clickBtn(Btn btn) {
        boolean isSelect = !btn.isSelect;
        btn.setSelect(isSelect);
        if (isSelect) {
            btn.setBackground(R.drawable.text_spacing_align_btn_bg);
        } else {
            btn.setBackground(null);
        }
        dealMutexBtn(btn);
    }

    /**
     * Only a button that is now selected clears the rest of its group. Deselecting a button leaves
     * the others alone, so a group can end with nothing selected, and a button outside both lists
     * changes nothing. Example: with left selected, selecting middle finds middle selected in
     * mutexAlignList, then clears left's flag and background.
     */
    private void dealMutexBtn(Btn btn) {

        boolean hasMute = false;
        for (int i = 0; i < mutexAlignList.size(); i++) {
            if (btn == mutexAlignList.get(i)) {
                if (mutexAlignList.get(i).isSelect) {
                    hasMute = true;
                    break;
                }
            }
        }

        if (hasMute) {
            for (int i = 0; i < mutexAlignList.size(); i++) {
                Btn btnI = mutexAlignList.get(i);
                if (btn != btnI) {
                    if (btnI.isSelect) {
                        btnI.setSelect(false);
                        btnI.setBackground(null);
                    }
                }
            }

        }

        // The flag is reset so the underline group is judged apart from the alignment result.
        hasMute = false;
        for (int i = 0; i < muteUnderlineList.size(); i++) {
            if (btn == muteUnderlineList.get(i)) {
                if (muteUnderlineList.get(i).isSelect) {
                    hasMute = true;
                    break;
                }
            }
        }
        if (hasMute) {
            for (int i = 0; i < muteUnderlineList.size(); i++) {
                Btn btnI = muteUnderlineList.get(i);
                if (btn != btnI) {
                    if (btnI.isSelect) {
                        btnI.setSelect(false);
                        btnI.setBackground(null);
                    }
                }
            }

        }

    }

    /**
     * Returns true only when the requested alignment differs from the material's, so tapping the
     * active alignment is ignored; otherwise clickBtn would toggle it off and show no alignment. A
     * missing material returns false.
     */
    private boolean changeAlignBtn(TextDrawer.TEXTALIGN align) {
        TextMaterial textMaterial = getTextMaterial();
        if (textMaterial == null) {
            return false;
        }
        TextDrawer.TEXTALIGN alignM = getTextMaterial().align;
        if (alignM == align) {
            return false;
        } else {
            return true;
        }
    }

    private void initialize(View rootView) {

        if (rootView == null) {
            return;
        }

        rootView.findViewById(R.id.root_layout).setOnClickListener(TextSpacingEditFragment::handleRootLayoutClick);

        wordSpacingReduce = rootView.findViewById(R.id.word_spacing_reduce);
        wordSpacingInCrease = rootView.findViewById(R.id.word_spacing_increase);
        lineSpacingReduce = rootView.findViewById(R.id.line_spacing_reduce);
        lineSpacingIncrease = rootView.findViewById(R.id.line_spacing_increase);
        wordSpacingTV = rootView.findViewById(R.id.word_spacing_tv);
        lineSpacingTV = rootView.findViewById(R.id.line_spacing_tv);

        up = rootView.findViewById(R.id.up_img);
        down = rootView.findViewById(R.id.down_img);
        left = rootView.findViewById(R.id.left_img);
        right = rootView.findViewById(R.id.right_img);

        imageViews = new ArrayList<>();
        imageViews.add(up);
        imageViews.add(down);
        imageViews.add(left);
        imageViews.add(right);


        initBtn(rootView);

        // Without a material the labels keep their layout text and no stored style is replayed,
        // but onCreateView still calls setListener afterwards.
        if (getTextMaterial() == null) {
            return;
        }

        // Example: textSpaceOffset -10 shows -10/20*20 = -10, and 40 shows 40*100/100 = 40; the
        // int cast truncates toward zero.
        int wordSpacing = getTextMaterial().textSpaceOffset;
        if (wordSpacing < 0) {
            float dTextspace = wordSpacing / (float) TEXT_MAX_NEGATIVE_WORD_SPACING * 20;
            wordSpacingTV.setText(String.valueOf((int) dTextspace));
        } else {
            float dTextspace = wordSpacing *100f / (float) TEXT_MAX_WORD_SPACING;
            wordSpacingTV.setText(String.valueOf((int) dTextspace));
        }

        // Example: lineSpaceOffset -30 shows -30/120*60 = -15, and 75 shows 75*100/200 = 37.5,
        // truncated to 37.
        int lineSpacing = getTextMaterial().lineSpaceOffset;
        if (lineSpacing < 0) {

            float dLinesspace = lineSpacing / (float) TEXT_MAX_NEGATIVE_LINE_SPACING * 60;
            lineSpacingTV.setText(String.valueOf((int) dLinesspace));

        } else {
            float dLinesspace = lineSpacing *100f/ (float) TEXT_MAX_LINE_SPACING;
            lineSpacingTV.setText(String.valueOf((int) dLinesspace));

        }

        initView();

        if (getTextMaterial() == null) {
            return;
        }

        // The nudge bounds are fixed from the material size at this moment; nothing else in this
        // class updates them.
        maxOffsetX = getTextMaterial().width;
        maxOffsetY = getTextMaterial().height;

        updateBtnState();

    }

    private void setListener() {
        wordSpacingReduce.setOnClickListener(new ClickEnableListener(this::handleWordSpacingReduceClick));
        wordSpacingInCrease.setOnClickListener(new ClickEnableListener(this::handleWordSpacingIncreaseClick));
        lineSpacingReduce.setOnClickListener(new ClickEnableListener(this::handleLineSpacingReduceClick));
        lineSpacingIncrease.setOnClickListener(new ClickEnableListener(this::handleLineSpacingIncreaseClick));
        alignLeftBtn.setClickListener(new ClickEnableListener(this::handleAlignLeftClick));
        alignMiddleBtn.setClickListener(new ClickEnableListener(this::handleAlignCenterClick));
        alignRightBtn.setClickListener(new ClickEnableListener(this::handleAlignRightClick));
        boldBtn.setClickListener(new ClickEnableListener(this::handleBoldClick));
        inclineBtn.setClickListener(new ClickEnableListener(this::handleInclineClick));
        underlineBtn.setClickListener(new ClickEnableListener(this::handleUnderlineClick));
        dashedlineBtn.setClickListener(new ClickEnableListener(this::handleDashedLineClick));
    }

    /**
     * Reads the material from RecordTextView.geNowTextView() rather than getTextMaterial(), and
     * does nothing until the fragment has a view. With a CurvedTextDrawer renderer, the listed
     * controls drop to half alpha and stop taking input. Bold, incline and dashed line are not in
     * the array and stay active. Any other renderer restores full alpha and enabled state, so this
     * also undoes an earlier disabling.
     */
    private void updateBtnState() {

        RecordTextView recordTextView = RecordTextView.geNowTextView();
        if (recordTextView == null) {
            return;
        }

        TextMaterial mTextMaterial = recordTextView.getTextMaterial();
        if (mTextMaterial == null) {
            return;
        }

        if (getView() == null) {
            return;
        }

        // Each Btn contributes its frame layout, which is the view carrying its click listener.
        View[] views = {up, down, left, right, alignLeftBtn.layout, alignRightBtn.layout, alignMiddleBtn.layout, wordSpacingTV, wordSpacingInCrease, wordSpacingReduce, lineSpacingTV, lineSpacingIncrease, lineSpacingReduce, underlineBtn.layout};

        boolean disabled = mTextMaterial.textRenderer instanceof CurvedTextDrawer;

        for (View view : views) {
            if (disabled) {
                view.setAlpha(0.5f);
                view.setEnabled(false);
            } else {
                view.setAlpha(1f);
                view.setEnabled(true);
            }
        }

    }

    @Override
    public View getTab() {
        Context context = com.bumptech.glide.AppGlobals.context;
        if (context == null) {
            return null;
        }
        final LayoutInflater layoutInflater = LayoutInflater.from(context);
        final View tabView = layoutInflater.inflate(R.layout.icon_view, null);
        final ImageView textIconIV = tabView.findViewById(R.id.icon);
        textIconIV.setImageResource(R.drawable.text_spacing_bg);
        return tabView;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.text_spacing_view, container, false);
            initialize(rootView);
            setListener();
        }
        View view = rootView;

        return view;
    }

    /**
     * Pairs a clickable frame with its icon: the frame takes clicks, while the icon carries the
     * selected state and the highlight background. setSelect mirrors isSelect into the icon's
     * selected state.
     */
    public static class Btn {
        private boolean isSelect;
        private final FrameLayout layout;
        private final ImageView imageView;

        public Btn(FrameLayout layout, ImageView imageView) {
            this.layout = layout;
            this.imageView = imageView;
        }

        public boolean isSelect() {
            return isSelect;
        }

        public void setBackground(int res) {
            imageView.setBackgroundResource(res);
        }

        public void setClickListener(View.OnClickListener onClickListener) {
            this.layout.setOnClickListener(onClickListener);
        }

        public void setSelect(boolean select) {
            isSelect = select;
            imageView.setSelected(select);
        }

        public void setBackground(Drawable drawable) {
            imageView.setBackground(drawable);
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-runs the curved-renderer check on every resume.
        updateBtnState();

    }

    @Override
    public void resetUI() {
        super.resetUI();

        if (wordSpacingTV != null) {
            wordSpacingTV.setText(String.valueOf(defaultTextMaterial.textSpaceOffset));
        }

        if (lineSpacingTV != null) {
            lineSpacingTV.setText(String.valueOf(TEXT_DEFAULT_LINE_SPACING));
        }

    }

    // Swallows clicks on the root layout so they do not reach views underneath.
    private static void handleRootLayoutClick(View view) {
    }

    /**
     * Steps the word offset down by 2, clamped at -20, and ignores the click once at -20. Example:
     * -19 becomes max(-20, -21) = -20, shown as -20. The label is set here but the material is not
     * written: the new absolute value goes with the reduce button's id to btnSetClick.
     */
    private void handleWordSpacingReduceClick(View view) {

        if (getTextMaterial() == null) {
            return;
        }

        int textSpaceOffset = getTextMaterial().textSpaceOffset;
        if (textSpaceOffset <= -TEXT_MAX_NEGATIVE_WORD_SPACING) {
            return;
        }

        int value = Math.max(-TEXT_MAX_NEGATIVE_WORD_SPACING, textSpaceOffset - TEXT_STEP_WORD_SPACING);
        if (wordSpacingTV != null) {
            if (value < 0) {
                wordSpacingTV.setText(String.valueOf((int) (value / (float) TEXT_MAX_NEGATIVE_WORD_SPACING * 20)));
            } else {
                wordSpacingTV.setText(String.valueOf((int) (value *100f/ (float) TEXT_MAX_WORD_SPACING)));
            }
        }

        btnSetClick(wordSpacingReduce.getId(), wordSpacingTV, value);

    }

    /**
     * Mirror of the reduce handler: steps up by 2, clamped at 100, and ignores the click once at
     * 100. Example: 99 becomes min(100, 101) = 100.
     */
    private void handleWordSpacingIncreaseClick(View view) {

        if (getTextMaterial() == null) {
            return;
        }

        int textSpaceOffset = getTextMaterial().textSpaceOffset;
        if (textSpaceOffset >= TEXT_MAX_WORD_SPACING) {
            return;
        }

        int value = Math.min(TEXT_MAX_WORD_SPACING, textSpaceOffset + TEXT_STEP_WORD_SPACING);
        if (wordSpacingTV != null) {
            if (value < 0) {
                wordSpacingTV.setText(String.valueOf((int) (value / (float) TEXT_MAX_NEGATIVE_WORD_SPACING * 20)));
            } else {
                wordSpacingTV.setText(String.valueOf((int) (value*100f / (float) TEXT_MAX_WORD_SPACING)));
            }

        }

        btnSetClick(wordSpacingInCrease.getId(), wordSpacingTV, value);

    }

    /**
     * Steps the line offset down by 2, clamped at -120. Unlike word spacing, the value passed on
     * subtracts defaultTextMaterial.lineSpaceOffset. With a default of 0, -50 becomes -52 and -52
     * is passed; with a default of 10, -62 is passed.
     */
    private void handleLineSpacingReduceClick(View view) {

        if (getTextMaterial() == null) {
            return;
        }

        int lineSpaceOffset = getTextMaterial().lineSpaceOffset;
        if (lineSpaceOffset <= -TEXT_MAX_NEGATIVE_LINE_SPACING) {
            return;
        }

        int offset = Math.max(-TEXT_MAX_NEGATIVE_LINE_SPACING, lineSpaceOffset - TEXT_STEP_LINE_SPACING);
        if (lineSpacingTV != null) {
            if (offset < 0) {
                lineSpacingTV.setText(String.valueOf((int) (offset / (float) TEXT_MAX_NEGATIVE_LINE_SPACING * 60)));
            } else {
                lineSpacingTV.setText(String.valueOf((int) (offset*100f / (float) TEXT_MAX_LINE_SPACING)));
            }

        }

        btnSetClick(lineSpacingReduce.getId(), lineSpacingTV, offset - defaultTextMaterial.lineSpaceOffset);

    }

    /**
     * Steps up by 2, clamped at 200; for example, 199 becomes 200, shown as 100. The value passed
     * on subtracts the default material's line offset, just as in the reduce handler.
     */
    private void handleLineSpacingIncreaseClick(View view) {

        if (getTextMaterial() == null) {
            return;
        }

        int lineSpaceOffset = getTextMaterial().lineSpaceOffset;
        if (lineSpaceOffset >= TEXT_MAX_LINE_SPACING) {
            return;
        }

        int offset = Math.min(TEXT_MAX_LINE_SPACING, lineSpaceOffset + TEXT_STEP_LINE_SPACING);
        if (lineSpacingTV != null) {
            if (offset < 0) {
                lineSpacingTV.setText(String.valueOf((int) (offset / (float) TEXT_MAX_NEGATIVE_LINE_SPACING * 60)));
            } else {
                lineSpacingTV.setText(String.valueOf((int) (offset*100f / (float) TEXT_MAX_LINE_SPACING)));
            }
        }

        btnSetClick(lineSpacingIncrease.getId(), lineSpacingTV, offset - defaultTextMaterial.lineSpaceOffset);

    }

    /**
     * Moves the text up 5 units by lowering offsetY and redraws at once, without waiting for
     * updateBtn. Example with height 100 and a start at 0: after 20 up clicks offsetY is -100 and
     * upValue is 100. The next up is blocked (100 >= 100 + 0), but a down click passes (100 < 100
     * + 100), giving -95 and resetting upValue to 0.
     */
    private void handleUpClick(View view) {

        if (getTextMaterial() == null) {
            return;
        }

        if (Math.abs(getTextMaterial().offsetY) >= maxOffsetY + downValue) {
            return;
        }

        int offsetY = getTextMaterial().offsetY - 5;
        upValue += 5;
        downValue = 0;
        TextMaterial textMaterial = getTextMaterial();
        textMaterial.offsetY = offsetY;
        textMaterial.invalidateText();
        // updateBtn matches none of the nudge ids, so this call does not write spacing.
        btnSetClick(up.getId(), null, offsetY);

    }

    /**
     * Mirror of handleUpClick: raises offsetY by 5 while its absolute value is below maxOffsetY
     * plus upValue, adds 5 to downValue and zeroes upValue.
     */
    private void handleDownClick(View view) {

        if (getTextMaterial() == null) {
            return;
        }

        if (Math.abs(getTextMaterial().offsetY) >= maxOffsetY + upValue) {
            return;
        }

        int offsetY = getTextMaterial().offsetY + 5;
        downValue += 5;
        upValue = 0;
        TextMaterial textMaterial = getTextMaterial();
        textMaterial.offsetY = offsetY;
        textMaterial.invalidateText();
        btnSetClick(down.getId(), null, offsetY);

    }

    /**
     * Horizontal counterpart: lowers offsetX by 5 while its absolute value is below maxOffsetX
     * plus rightValue, adds 5 to leftValue and zeroes rightValue.
     */
    private void handleLeftClick(View view) {

        if (getTextMaterial() == null) {
            return;
        }

        if (Math.abs(getTextMaterial().offsetX) >= maxOffsetX + rightValue) {
            return;
        }

        int offsetX = getTextMaterial().offsetX - 5;
        leftValue += 5;
        rightValue = 0;
        TextMaterial textMaterial = getTextMaterial();
        textMaterial.offsetX = offsetX;
        textMaterial.invalidateText();
        btnSetClick(left.getId(), null, offsetX);

    }

    /**
     * Raises offsetX by 5 while its absolute value is below maxOffsetX plus leftValue, adds 5 to
     * rightValue and zeroes leftValue.
     */
    private void handleRightClick(View view) {

        if (getTextMaterial() == null) {
            return;
        }

        if (Math.abs(getTextMaterial().offsetX) >= maxOffsetX + leftValue) {
            return;
        }

        int offsetX = getTextMaterial().offsetX + 5;
        rightValue += 5;
        leftValue = 0;
        TextMaterial textMaterial = getTextMaterial();
        textMaterial.offsetX = offsetX;
        textMaterial.invalidateText();
        btnSetClick(right.getId(), null, offsetX);

    }

    /**
     * Acts only when LEFT differs from the current alignment. It highlights the left button (the
     * mutex group clears the others), stores the alignment, invalidates the text and asks the
     * project for a render.
     */
    private void handleAlignLeftClick(View view) {
        if (getTextMaterial() == null) {
            return;
        }

        TextDrawer.TEXTALIGN align = TextDrawer.TEXTALIGN.LEFT;

        if (changeAlignBtn(align)) {
            clickBtn(alignLeftBtn);

            TextMaterial textMaterial = getTextMaterial();
            textMaterial.align = align;
            textMaterial.invalidateText();
            getProjectX().notifyProjectEvent(ProjectEvent.REQUEST_RENDER);
        }

    }

    /**
     * Same flow as the left handler, with CENTER and the middle button.
     */
    private void handleAlignCenterClick(View view) {
        if (getTextMaterial() == null) {
            return;
        }

        TextDrawer.TEXTALIGN align = TextDrawer.TEXTALIGN.CENTER;

        if (changeAlignBtn(align)) {
            clickBtn(alignMiddleBtn);

            TextMaterial textMaterial = getTextMaterial();
            textMaterial.align = align;
            textMaterial.invalidateText();
            getProjectX().notifyProjectEvent(ProjectEvent.REQUEST_RENDER);
        }


    }

    /**
     * Same flow as the left handler, with RIGHT and the right button.
     */
    private void handleAlignRightClick(View view) {
        if (getTextMaterial() == null) {
            return;
        }
        TextDrawer.TEXTALIGN align = TextDrawer.TEXTALIGN.RIGHT;

        if (changeAlignBtn(align)) {
            clickBtn(alignRightBtn);

            TextMaterial textMaterial = getTextMaterial();
            textMaterial.align = align;
            textMaterial.invalidateText();
            getProjectX().notifyProjectEvent(ProjectEvent.REQUEST_RENDER);
        }

    }

    /**
     * clickBtn runs first so the material receives the toggled selection. The text is rebuilt with
     * updateText rather than invalidateText before the render request.
     */
    private void handleBoldClick(View view) {
        if (getTextMaterial() == null) {
            return;
        }

        clickBtn(boldBtn);

        TextMaterial textMaterial = getTextMaterial();
        textMaterial.bold = boldBtn.isSelect();
        textMaterial.updateText();
        getProjectX().notifyProjectEvent(ProjectEvent.REQUEST_RENDER);
    }

    /**
     * Same order as the bold handler, applied to the incline flag.
     */
    private void handleInclineClick(View view) {

        if (getTextMaterial() == null) {
            return;
        }

        clickBtn(inclineBtn);

        TextMaterial textMaterial = getTextMaterial();
        textMaterial.incline = inclineBtn.isSelect();
        textMaterial.updateText();
        getProjectX().notifyProjectEvent(ProjectEvent.REQUEST_RENDER);
    }

    /**
     * The mutex group clears the dashed-line button, and the material's dashedLine is cleared here
     * to match. Turning underline off leaves dashedLine unchanged.
     */
    private void handleUnderlineClick(View view) {

        if (getTextMaterial() == null) {
            return;
        }

        clickBtn(underlineBtn);

        TextMaterial textMaterial = getTextMaterial();
        boolean underLine = underlineBtn.isSelect();
        textMaterial.underline = underLine;
        if (underLine) {
            textMaterial.dashedLine = false;
        }

        textMaterial.updateText();
        getProjectX().notifyProjectEvent(ProjectEvent.REQUEST_RENDER);

    }

    /**
     * Counterpart of the underline handler: selecting dashed line clears the material's underline
     * flag, and deselecting it leaves underline unchanged.
     */
    private void handleDashedLineClick(View view) {

        if (getTextMaterial() == null) {
            return;
        }

        clickBtn(dashedlineBtn);

        TextMaterial textMaterial = getTextMaterial();
        boolean dashedLine = dashedlineBtn.isSelect();
        textMaterial.dashedLine = dashedLine;
        if (dashedLine) {
            textMaterial.underline = false;
        }

        textMaterial.updateText();
        getProjectX().notifyProjectEvent(ProjectEvent.REQUEST_RENDER);

    }

    /**
     * Applies a spacing value for the button whose view id is mRImg. It gives the opposite button
     * its active icon, writes rangeOffset truncated to int into the material, invalidates the
     * text, and switches the acting button to its limit icon once the stored offset reaches -20 or
     * 100 for words, or -120 or 200 for lines. Ids of other views match neither chain and change
     * nothing.
     */
    @Override
    public void updateBtn(int mRImg, float rangeOffset) {
        if (getTextMaterial() == null) {
            return;
        }

        // Example: a reduce that stores -20 sets the reduce icon to ic_text_del_b, and a later
        // increase sets it back to ic_text_del_a.
        if (mRImg == wordSpacingReduce.getId()) {
            changeBtn(wordSpacingInCrease, R.mipmap.ic_text_add_a);
            TextMaterial textMaterial = getTextMaterial();
            textMaterial.textSpaceOffset = (int) rangeOffset;
            textMaterial.invalidateText();
            if (getTextMaterial().textSpaceOffset <= -TEXT_MAX_NEGATIVE_WORD_SPACING) {
                changeBtn(wordSpacingReduce, R.mipmap.ic_text_del_b);
            }

        } else if (mRImg == wordSpacingInCrease.getId()) {
            changeBtn(wordSpacingReduce, R.mipmap.ic_text_del_a);
            TextMaterial textMaterial = getTextMaterial();
            textMaterial.textSpaceOffset = (int) rangeOffset;
            textMaterial.invalidateText();
            if (getTextMaterial().textSpaceOffset >= TEXT_MAX_WORD_SPACING) {
                changeBtn(wordSpacingInCrease, R.mipmap.ic_text_add_b);
            }

        }

        // This chain is checked apart from the word chain; with distinct view ids, at most one
        // branch of the two chains runs.
        if (mRImg == lineSpacingReduce.getId()) {
            changeBtn(lineSpacingIncrease, R.mipmap.ic_text_add_a);
            TextMaterial textMaterial = getTextMaterial();
            textMaterial.lineSpaceOffset = (int) rangeOffset;
            textMaterial.invalidateText();
            if (getTextMaterial().lineSpaceOffset <= -TEXT_MAX_NEGATIVE_LINE_SPACING) {
                changeBtn(lineSpacingReduce, R.mipmap.ic_text_del_b);
            }

        } else if (mRImg == lineSpacingIncrease.getId()) {
            changeBtn(lineSpacingReduce, R.mipmap.ic_text_del_a);
            TextMaterial textMaterial = getTextMaterial();
            textMaterial.lineSpaceOffset = (int) rangeOffset;
            textMaterial.invalidateText();
            if (getTextMaterial().lineSpaceOffset >= TEXT_MAX_LINE_SPACING) {
                changeBtn(lineSpacingIncrease, R.mipmap.ic_text_add_b);
            }
        }

    }

    // Entry points of the merged dispatcher classes; each forwards to this fragment's own handler.
    static void dispatchUpClick(TextSpacingEditFragment fragment, View view) {
        fragment.handleUpClick(view);
    }

    static void dispatchDownClick(TextSpacingEditFragment fragment, View view) {
        fragment.handleDownClick(view);
    }

    static void dispatchLeftClick(TextSpacingEditFragment fragment, View view) {
        fragment.handleLeftClick(view);
    }

    static void dispatchRightClick(TextSpacingEditFragment fragment, View view) {
        fragment.handleRightClick(view);
    }

    static void dispatchWordSpacingReduceClick(TextSpacingEditFragment fragment, View view) {
        fragment.handleWordSpacingReduceClick(view);
    }

    static void dispatchWordSpacingIncreaseClick(TextSpacingEditFragment fragment, View view) {
        fragment.handleWordSpacingIncreaseClick(view);
    }

    static void dispatchLineSpacingReduceClick(TextSpacingEditFragment fragment, View view) {
        fragment.handleLineSpacingReduceClick(view);
    }

    static void dispatchLineSpacingIncreaseClick(TextSpacingEditFragment fragment, View view) {
        fragment.handleLineSpacingIncreaseClick(view);
    }

    static void dispatchAlignLeftClick(TextSpacingEditFragment fragment, View view) {
        fragment.handleAlignLeftClick(view);
    }

    static void dispatchAlignCenterClick(TextSpacingEditFragment fragment, View view) {
        fragment.handleAlignCenterClick(view);
    }

    static void dispatchAlignRightClick(TextSpacingEditFragment fragment, View view) {
        fragment.handleAlignRightClick(view);
    }

    static void dispatchBoldClick(TextSpacingEditFragment fragment, View view) {
        fragment.handleBoldClick(view);
    }

    static void dispatchInclineClick(TextSpacingEditFragment fragment, View view) {
        fragment.handleInclineClick(view);
    }

    static void dispatchUnderlineClick(TextSpacingEditFragment fragment, View view) {
        fragment.handleUnderlineClick(view);
    }

    static void dispatchDashedLineClick(TextSpacingEditFragment fragment, View view) {
        fragment.handleDashedLineClick(view);
    }

    /**
     * Public route to the empty root handler, so calling it has no effect.
     */
    public static void onRootLayoutClick(View view) {
        handleRootLayoutClick(view);
    }
}
