// Small working replacement for SlideDayTimePicker under its obfuscated name (with its Builder as d_2.a_2): shows the dialog to pick a day and a time span.
package com.github.jjobes.slidedaytimepicker;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

public class d_2 {

    private final FragmentManager fragmentManager;
    private final c_2 listener;
    private final Bundle arguments;

    private d_2(FragmentManager fragmentManager, c_2 listener, Bundle arguments) {
        this.fragmentManager = fragmentManager;
        this.listener = listener;
        this.arguments = arguments;
    }

    /** show */
    public void a() {
        SlideDayTimeDialogFragment dialog = new SlideDayTimeDialogFragment();
        dialog.setArguments(arguments);
        dialog.setListener(listener);
        dialog.show(fragmentManager, SlideDayTimeDialogFragment.TAG);
    }

    /** Builder */
    public static class a_2 {

        private final FragmentManager fragmentManager;
        private c_2 listener;
        private final Bundle arguments = new Bundle();

        public a_2(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        /** setListener */
        public a_2 a(c_2 listener) {
            this.listener = listener;
            return this;
        }

        /** The id handed back to the listener. */
        public a_2 a(long id) {
            arguments.putLong(SlideDayTimeDialogFragment.ID, id);
            return this;
        }

        /** The initial day, 1 (Monday) to 7 (Sunday). */
        public a_2 a(int day) {
            arguments.putInt(SlideDayTimeDialogFragment.DAY, day);
            return this;
        }

        public a_2 b(int startHour) {
            arguments.putInt(SlideDayTimeDialogFragment.START_HOUR, startHour);
            return this;
        }

        public a_2 c(int startMinute) {
            arguments.putInt(SlideDayTimeDialogFragment.START_MINUTE, startMinute);
            return this;
        }

        public a_2 d(int endHour) {
            arguments.putInt(SlideDayTimeDialogFragment.END_HOUR, endHour);
            return this;
        }

        public a_2 e(int endMinute) {
            arguments.putInt(SlideDayTimeDialogFragment.END_MINUTE, endMinute);
            return this;
        }

        /** The label of the second button. */
        public a_2 a(String secondButtonText) {
            arguments.putString(SlideDayTimeDialogFragment.SECOND_BUTTON_TEXT, secondButtonText);
            return this;
        }

        /** build */
        public d_2 a() {
            return new d_2(fragmentManager, listener, arguments);
        }
    }
}
