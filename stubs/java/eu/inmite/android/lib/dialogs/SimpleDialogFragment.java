/*
 * Stand-in for SimpleDialogFragment of the inmite android-styled-dialogs library (no registry
 * serves it): a support-v4 DialogFragment showing a message with up to two buttons. A click
 * dismisses it and reaches the ISimpleDialogListener of its target fragment, else of its
 * activity, with the request code from the builder.
 */
package eu.inmite.android.lib.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

public class SimpleDialogFragment extends DialogFragment {

    private static final String TAG = "simple_dialog";
    private static final String ARG_MESSAGE = "message";
    private static final String ARG_POSITIVE = "positive_button";
    private static final String ARG_NEGATIVE = "negative_button";
    private static final String ARG_REQUEST_CODE = "request_code";

    /**
     * The context is ignored in this stub; the library's builder keeps it to resolve string
     * resource ids, such as a message given by id.
     */
    public static SimpleDialogBuilder createBuilder(Context context, FragmentManager fragmentManager) {
        return new SimpleDialogBuilder(fragmentManager);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        final int requestCode = args.getInt(ARG_REQUEST_CODE);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setMessage(args.getCharSequence(ARG_MESSAGE));
        CharSequence positive = args.getCharSequence(ARG_POSITIVE);
        if (positive != null) {
            builder.setPositiveButton(positive, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ISimpleDialogListener listener = getDialogListener();
                    if (listener != null) {
                        listener.onPositiveButtonClicked(requestCode);
                    }
                }
            });
        }
        CharSequence negative = args.getCharSequence(ARG_NEGATIVE);
        if (negative != null) {
            builder.setNegativeButton(negative, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ISimpleDialogListener listener = getDialogListener();
                    if (listener != null) {
                        listener.onNegativeButtonClicked(requestCode);
                    }
                }
            });
        }
        // No neutral button is ever added here, so onNeutralButtonClicked is never called from
        // this stub, unlike the library, whose builder can add a neutral button.
        return builder.create();
    }

    private ISimpleDialogListener getDialogListener() {
        if (getTargetFragment() instanceof ISimpleDialogListener) {
            return (ISimpleDialogListener) getTargetFragment();
        }
        if (getActivity() instanceof ISimpleDialogListener) {
            return (ISimpleDialogListener) getActivity();
        }
        return null;
    }

    public static class SimpleDialogBuilder {

        private final FragmentManager mFragmentManager;
        private final Bundle mArgs = new Bundle();

        SimpleDialogBuilder(FragmentManager fragmentManager) {
            mFragmentManager = fragmentManager;
            // Dialogs shown without a request code report -1, which no caller's own codes use.
            mArgs.putInt(ARG_REQUEST_CODE, -1);
        }

        public SimpleDialogBuilder setMessage(CharSequence message) {
            mArgs.putCharSequence(ARG_MESSAGE, message);
            return this;
        }

        public SimpleDialogBuilder setPositiveButtonText(CharSequence text) {
            mArgs.putCharSequence(ARG_POSITIVE, text);
            return this;
        }

        public SimpleDialogBuilder setNegativeButtonText(CharSequence text) {
            mArgs.putCharSequence(ARG_NEGATIVE, text);
            return this;
        }

        public SimpleDialogBuilder setRequestCode(int requestCode) {
            mArgs.putInt(ARG_REQUEST_CODE, requestCode);
            return this;
        }

        public DialogFragment show() {
            SimpleDialogFragment fragment = new SimpleDialogFragment();
            fragment.setArguments(mArgs);
            fragment.show(mFragmentManager, TAG);
            return fragment;
        }
    }
}
