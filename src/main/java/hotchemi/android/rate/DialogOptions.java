/*
 * Holds the settings DialogManager reads when it builds the dialog. Only showNeutralButton and
 * listener can change, through AppRate's setters; every other field keeps its initial value.
 */
package hotchemi.android.rate;

import android.view.View;

/**
 * These are dialog settings. The neutral button and title are shown by default, and the dialog is
 * not cancelable. Labels come from R.string ids.
 */
final class DialogOptions {

	private boolean showNeutralButton = true;

	private boolean showTitle = true;

	private boolean cancelable = false;

	private int titleResId = R.string.rate_dialog_title;

	private int messageResId = R.string.rate_dialog_message;

	private int textPositiveResId = R.string.rate_dialog_ok;

	/**
	 * The neutral button, which only postpones the dialog, takes its label from the
	 * rate_dialog_cancel string.
	 */
	private int textNeutralResId = R.string.rate_dialog_cancel;

	private int textNegativeResId = R.string.rate_dialog_no;

	/**
	 * view has no setter, so it stays null and DialogManager adds no custom view.
	 */
	private View view;

	/**
	 * Null until AppRate.setOnClickButtonListener is called; DialogManager checks for null before
	 * every call to it.
	 */
	private OnClickButtonListener listener;

	public boolean shouldShowNeutralButton() {
		return showNeutralButton;
	}

	public void setShowNeutralButton(boolean showNeutralButton) {
		this.showNeutralButton = showNeutralButton;
	}

	public boolean shouldShowTitle() {
		return showTitle;
	}

	public boolean getCancelable() {
		return cancelable;
	}

	public int getTitleResId() {
		return titleResId;
	}

	public int getMessageResId() {
		return messageResId;
	}

	public int getTextPositiveResId() {
		return textPositiveResId;
	}

	public int getTextNeutralResId() {
		return textNeutralResId;
	}

	public int getTextNegativeResId() {
		return textNegativeResId;
	}

	public View getView() {
		return view;
	}

	public OnClickButtonListener getListener() {
		return listener;
	}

	public void setListener(OnClickButtonListener listener) {
		this.listener = listener;
	}
}
