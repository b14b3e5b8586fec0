/*
 * Shows a dialog with one text field and back and done buttons, keeps the field's latest content
 * and opens the soft keyboard after a short delay. onCreate inflates the layout, looks up the
 * views, attaches a watcher that stores each edited Editable, and schedules the keyboard. getText
 * then returns that stored Editable. setOnClickListener and setText use views found in onCreate,
 * so the dialog must be created before they are called. One listener serves both buttons, and it
 * has to tell them apart by view id.
 */
package mobi.alriro.animtext;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialog;

public class EditTextDialog extends AppCompatDialog {

    private EditText editText;
    private Editable editable;
    private View backButton;
    private View doneButton;
    private void showKeyBoard() {

        // Focus and the keyboard are requested 300 ms later on the looper of the thread that
        // created this Handler.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                editText.setFocusable(true);
                editText.setFocusableInTouchMode(true);
                //请求获得焦点
                editText.requestFocus();
                //调用系统输入法
                InputMethodManager inputManager = (InputMethodManager) editText.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(0, InputMethodManager.SHOW_IMPLICIT);
            }
        },300);
    }

    public EditTextDialog(@NonNull Context context) {
        super(context);
    }

    public EditTextDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public CharSequence getText(){
        // Returns null until the field's text has changed at least once, because only
        // afterTextChanged assigns editable.
        return editable!=null?editable:null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_anim_edit_text);
        editText = findViewById(R.id.edit_text);
        backButton = findViewById(R.id.btn_back);
        doneButton = findViewById(R.id.btn_done);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Keeps the field's live Editable rather than a copy, so later edits show through
                // getText.
                EditTextDialog.this.editable = editable;
            }
        });
        showKeyBoard();
    }

    public void setOnClickListener(View.OnClickListener clickListener){
        if(backButton!=null){
            backButton.setOnClickListener(clickListener);
        }
        if(doneButton!=null){
            doneButton.setOnClickListener(clickListener);
        }
    }
    public void setText(CharSequence text){
        this.editText.setText(text);
        // Moves the cursor to the end of the new text. For example, after five characters are set
        // the selection sits at index 5.
        if(editText.getText()!=null){
            editText.setSelection(editText.getText().length());
        }
    }
}
