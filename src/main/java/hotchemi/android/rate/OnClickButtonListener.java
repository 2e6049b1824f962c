/*
 * which is the DialogInterface constant of the button that was clicked.
 */
package hotchemi.android.rate;

/**
 * Told which button of the rate dialog was clicked.
 */
public interface OnClickButtonListener {

  void onClickButton(int which);
}
