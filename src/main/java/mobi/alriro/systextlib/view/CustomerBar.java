/*
 * Hosts a text input bar with a record button and a done button, and forwards each button click
 * and every text edit to one optional CustomerBarListener. initView inflates the layout and gives
 * the record button and the field rounded GradientDrawable backgrounds built from resource colors.
 * It then registers a single CustomerTextWatcher, which stays attached except briefly inside
 * clearText. showKeyboard and hideKeyboard pair soft-keyboard visibility with a taller or shorter
 * maximum height for the field.
 */
package mobi.alriro.systextlib.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.DisplayUtil;

import mobi.alriro.systextlib.R;

public class CustomerBar extends ConstraintLayout {
    private EditText editText;
    private CustomerTextWatcher textWatcher;
    private CustomerBarListener barListener;

    public interface CustomerBarListener {
        void clickDone();

        void clickRecord();

        void textChange(CharSequence s);
    }

    public CustomerBar(@NonNull Context context) {
        this(context, null);
    }

    public CustomerBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomerBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.customer_bar, this, true);

        View root = findViewById(R.id.root);
        root.setOnClickListener(v -> {
            // Swallows clicks so they don't reach the views behind the bar
        });


        View recordBtn = findViewById(R.id.record);
        GradientDrawable recordBg = new GradientDrawable();
        recordBg.setColor(context.getResources().getColor(R.color.text_lib_edit_record_bg_color));
        // The 3 dp radius is converted to pixels for the current screen density.
        recordBg.setCornerRadius(DisplayUtil.dip2px(context, 3.0f));
        recordBtn.setBackground(recordBg);
        recordBtn.setOnClickListener(this::recordClick);
        View doneBtn = findViewById(R.id.done);
        doneBtn.setOnClickListener(this::doneClick);

        editText = findViewById(R.id.edit_text);
        textWatcher = new CustomerTextWatcher();
        GradientDrawable editTextBg = new GradientDrawable();
        editTextBg.setColor(context.getResources().getColor(R.color.text_lib_edit_text_bg_color));
        // The field's radius comes from a dimension resource, which is already in pixels, so no
        // conversion is needed.
        editTextBg.setCornerRadius(getResources().getDimension(R.dimen.text_input_corner_radius));
        editText.setBackground(editTextBg);

        editText.setHint(R.string.hint_text);
        editText.setHintTextColor(context.getResources().getColor(R.color.text_lib_input_hint_text_color));
        editText.setTextColor(context.getResources().getColor(R.color.text_lib_input_text_color));
        editText.addTextChangedListener(textWatcher);
    }

    // Entry points of the merged dispatcher classes (CustomerBarClickListener, TextToolClickListener).
    static void onRecordClick(CustomerBar bar, View v) {
        bar.recordClick(v);
    }

    static void onDoneClick(CustomerBar bar, View v) {
        bar.doneClick(v);
    }

    /**
     * Click handler of the bar background: it only consumes the click.
     */
    public static void onRootClick(View v) {
    }

    private void recordClick(View v) {
        if (barListener != null) {
            barListener.clickRecord();
        }
    }

    private void doneClick(View v) {
        if (barListener != null) {
            barListener.clickDone();
        }
    }

    public void clearText() {
        // The watcher is detached around the reset so clearing does not report an empty textChange
        // to the listener; setText, by contrast, does notify it.
        editText.removeTextChangedListener(textWatcher);
        editText.setText("");
        editText.addTextChangedListener(textWatcher);
    }

    public void onDestroy() {
    }

    public CharSequence getText() {
        return editText.getText();
    }

    public void hideKeyboard() {
        InputMethodManager input = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        input.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        // The field's height cap drops back to the minimum-height dimension once the keyboard is
        // gone, and requestLayout makes the new cap take effect.
        editText.setMaxHeight((int) getResources().getDimension(R.dimen.customer_edit_min_height));
        editText.requestLayout();
    }

    public void setBarListener(CustomerBarListener barListener) {
        this.barListener = barListener;
    }

    public void setText(CharSequence text) {
        // This edit passes through the watcher, so the listener gets textChange with the new text.
        editText.setText(text);
        // The text must be non-null because its length is read; the cursor goes to the end, so for
        // "abc" the selection is 3.
        editText.setSelection(text.length());
    }

    public void showKeyboard() {
        // The height cap is raised first, and the focusable flags are set before requestFocus,
        // which fails on a view that cannot take focus.
        editText.setMaxHeight((int) getResources().getDimension(R.dimen.customer_edit_max_height));
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        editText.requestLayout();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }

    public class CustomerTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (barListener != null) {
                // Sends the whole current text, not just the changed range, once per edit,
                // including programmatic ones outside clearText.
                barListener.textChange(s);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
