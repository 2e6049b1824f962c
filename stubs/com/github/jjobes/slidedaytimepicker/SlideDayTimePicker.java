// Small working replacement for SlideDayTimePicker (with its Builder; the fork's own setters keep their obfuscated names): shows the dialog to pick a day and a time span.
package com.github.jjobes.slidedaytimepicker;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

public class SlideDayTimePicker {

    private final FragmentManager fragmentManager;
    private final SlideDayTimeListener listener;
    private final Bundle arguments;

    private SlideDayTimePicker(FragmentManager fragmentManager, SlideDayTimeListener listener, Bundle arguments) {
        this.fragmentManager = fragmentManager;
        this.listener = listener;
        this.arguments = arguments;
    }

    public void show() {
        SlideDayTimeDialogFragment dialog = new SlideDayTimeDialogFragment();
        dialog.setArguments(arguments);
        dialog.setListener(listener);
        dialog.show(fragmentManager, SlideDayTimeDialogFragment.TAG);
    }

    public static class Builder {

        private final FragmentManager fragmentManager;
        private SlideDayTimeListener listener;
        private final Bundle arguments = new Bundle();

        public Builder(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        public Builder setListener(SlideDayTimeListener listener) {
            this.listener = listener;
            return this;
        }

        /** The id handed back to the listener. */
        public Builder a(long id) {
            arguments.putLong(SlideDayTimeDialogFragment.ID, id);
            return this;
        }

        /** The initial day, 1 (Monday) to 7 (Sunday). */
        public Builder setInitialDay(int day) {
            arguments.putInt(SlideDayTimeDialogFragment.DAY, day);
            return this;
        }

        public Builder b(int startHour) {
            arguments.putInt(SlideDayTimeDialogFragment.START_HOUR, startHour);
            return this;
        }

        public Builder c(int startMinute) {
            arguments.putInt(SlideDayTimeDialogFragment.START_MINUTE, startMinute);
            return this;
        }

        public Builder d(int endHour) {
            arguments.putInt(SlideDayTimeDialogFragment.END_HOUR, endHour);
            return this;
        }

        public Builder e(int endMinute) {
            arguments.putInt(SlideDayTimeDialogFragment.END_MINUTE, endMinute);
            return this;
        }

        /** The label of the second button. */
        public Builder a(String secondButtonText) {
            arguments.putString(SlideDayTimeDialogFragment.SECOND_BUTTON_TEXT, secondButtonText);
            return this;
        }

        public SlideDayTimePicker build() {
            return new SlideDayTimePicker(fragmentManager, listener, arguments);
        }
    }
}
