/*
 * An EditText that catches Back before the soft keyboard handles it, hides the keyboard itself and
 * reports the press once to its OnKeyListener.
 */
package com.zalredex.dscun.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class InputEditText extends EditText {
    private OnKeyListener mKeyListener;

    private Context mContext;

    /**
     * This nested interface shadows View.OnKeyListener inside the class, so setOnKeyListener below
     * is an overload taking this type.
     */
    public interface OnKeyListener {
        void onSoftInputBack();
    }

    public InputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public void setOnKeyListener(OnKeyListener ls) {
        mKeyListener = ls;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, @NonNull KeyEvent event) {
        // Returning true consumes both the down and the up of Back, so the keyboard and the window
        // do not act on it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            InputMethodManager mgr = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            mgr.hideSoftInputFromWindow(getWindowToken(), 0);
            // Back comes as a key-down and a key-up; the listener hears it once, on the up.
            if (mKeyListener != null && event.getAction() == KeyEvent.ACTION_UP) mKeyListener.onSoftInputBack();
            return true;
        }
        // Other keys keep their normal pre-IME handling.
        return false;
    }
}
