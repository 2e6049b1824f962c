// Small working replacement for SlideDayTimePicker's dialog: picks a day of the week and a start and end time (its content scrolls); OK hands them to the listener, the second button hands back the id to delete.
package com.github.jjobes.slidedaytimepicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.ScrollView;
import android.widget.TimePicker;

import java.text.DateFormatSymbols;

public class SlideDayTimeDialogFragment extends DialogFragment {

    static final String TAG = "SlideDayTimeDialogFragment";
    static final String ID = "id";
    static final String DAY = "day";
    static final String START_HOUR = "startHour";
    static final String START_MINUTE = "startMinute";
    static final String END_HOUR = "endHour";
    static final String END_MINUTE = "endMinute";
    static final String SECOND_BUTTON_TEXT = "secondButtonText";

    private SlideDayTimeListener listener;

    void setListener(SlideDayTimeListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle args = getArguments();
        final long id = args.getLong(ID);
        Context context = getActivity();

        // Days run 1 (Monday) to 7 (Sunday); DateFormatSymbols names them from 1 (Sunday).
        String[] weekdays = DateFormatSymbols.getInstance().getWeekdays();
        String[] dayNames = new String[7];
        for (int day = 1; day <= 7; day++) {
            dayNames[day - 1] = weekdays[day % 7 + 1];
        }
        final NumberPicker dayPicker = new NumberPicker(context);
        dayPicker.setMinValue(1);
        dayPicker.setMaxValue(7);
        dayPicker.setDisplayedValues(dayNames);
        dayPicker.setValue(args.getInt(DAY));

        final TimePicker startPicker = timePicker(context, args.getInt(START_HOUR), args.getInt(START_MINUTE));
        final TimePicker endPicker = timePicker(context, args.getInt(END_HOUR), args.getInt(END_MINUTE));

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(dayPicker);
        layout.addView(startPicker);
        layout.addView(endPicker);
        ScrollView content = new ScrollView(context);
        content.addView(layout);

        return new AlertDialog.Builder(context)
                .setView(content)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.a(id, dayPicker.getValue(), startPicker.getHour(), startPicker.getMinute(),
                                endPicker.getHour(), endPicker.getMinute());
                    }
                })
                .setNegativeButton(args.getString(SECOND_BUTTON_TEXT), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.a(id);
                    }
                })
                .create();
    }

    private static TimePicker timePicker(Context context, int hour, int minute) {
        TimePicker picker = new TimePicker(context);
        picker.setIs24HourView(true);
        picker.setHour(hour);
        picker.setMinute(minute);
        return picker;
    }
}
