package com.talvafen.trove.fragment.profile;

import android.view.View;

/**
 * Forwards a tap to the dialog's onConfirmClicked.
 */
class ConfirmDialogFragment$3 implements View.OnClickListener {
    final ConfirmDialogFragment dialog;

    ConfirmDialogFragment$3(ConfirmDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.onConfirmClicked();
    }
}
