package com.talvafen.trove.fragment.settings;

import android.view.View;

class PayoutListFragment {

    /**
     * Each listener passes one fixed option to selectOption. The three differ only in which getter
     * they read.
     */
    class OnFirstButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            selectOption(getFirstOption());
        }
    }

    class OnSecondButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            selectOption(getSecondOption());
        }
    }

    class OnThirdButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            selectOption(getThirdOption());
        }
    }
}
