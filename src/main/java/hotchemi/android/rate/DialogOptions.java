package hotchemi.android.rate;

import android.view.View;

/**
 * These are dialog settings. The neutral button and title are shown by default, and the dialog is
 * not cancelable. Labels come from R.string ids.
 */
final class DialogOptions {

	private boolean a = true;

	private boolean b = true;

	private boolean c = false;

	private int d = R.string.rate_dialog_title;

	private int e = R.string.rate_dialog_message;

	private int f = R.string.rate_dialog_ok;

	private int g = R.string.rate_dialog_cancel;

	private int h = R.string.rate_dialog_no;

	/**
	 * i has no setter, so it stays null and DialogManager adds no custom view.
	 */
	private View i;

	private OnClickButtonListener j;

	public boolean a() {
		return a;
	}

	public void a(boolean showNeutralButton) {
		this.a = showNeutralButton;
	}

	public boolean b() {
		return b;
	}

	public boolean c() {
		return c;
	}

	public int d() {
		return d;
	}

	public int e() {
		return e;
	}

	public int f() {
		return f;
	}

	public int g() {
		return g;
	}

	public int h() {
		return h;
	}

	public View i() {
		return i;
	}

	public OnClickButtonListener j() {
		return j;
	}

	public void a(OnClickButtonListener listener) {
		this.j = listener;
	}
}
