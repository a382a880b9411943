/*
 * Stand-in for ISimpleDialogListener of the inmite android-styled-dialogs library (no registry
 * serves it): what a SimpleDialogFragment tells its target fragment or activity when a button is
 * clicked.
 */
package eu.inmite.android.lib.dialogs;

public interface ISimpleDialogListener {

    void onPositiveButtonClicked(int requestCode);

    void onNegativeButtonClicked(int requestCode);

    void onNeutralButtonClicked(int requestCode);
}
