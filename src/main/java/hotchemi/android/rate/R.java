package hotchemi.android.rate;

public final class R {

  public static final class style {
    public static final int CustomButtonBarButtonStyle = 0x7f0c0077;
    public static final int CustomButtonBarStyle = 0x7f0c0078;
    public static final int CustomLollipopDialogStyle = 0x7f0c0079;
  }

  public static final class string {
    public static final int rate_dialog_cancel = 0x7f090033;
    public static final int rate_dialog_message = 0x7f090034;
    public static final int rate_dialog_no = 0x7f090035;
    public static final int rate_dialog_ok = 0x7f090036;
    public static final int rate_dialog_title = 0x7f090037;
  }
}
