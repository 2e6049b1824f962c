/*
 * Row that shows one Availability slot. onFinishInflate looks up three text views once, and
 * bindAvailability formats the slot's start date and time range into whichever of them the layout
 * contains. Start dates are moved to the device's default time zone before printing.
 * bindAvailability must run after inflation, since the holder is created only there.
 */
package com.talvafen.trove.views.availability;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvafen.trove.R;
import com.talvafen.trove.web.model.schedule.Availability;

import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.DateTimeFormatterBuilder;

public class AvailabilityViewGroup extends LinearLayout {

    /**
     * Created in onFinishInflate and null until then, so binding earlier throws a
     * NullPointerException.
     */
    private AvailabilityViews views;

    public AvailabilityViewGroup(Context context) {
        super(context);
    }

    public AvailabilityViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AvailabilityViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        this.views = new AvailabilityViews();
        this.views.dateView = (TextView) this.findViewById(R.id.date_text_view);
        this.views.dayView = (TextView) this.findViewById(R.id.day_text_view);
        this.views.timeRangeView = (TextView) this.findViewById(R.id.time_range_text_view);
    }

    /**
     * dateOnly forces the month-and-day form even for slots that are not whole-date
     * availabilities.
     */
    public void bindAvailability(Availability availability, boolean dateOnly) {
        if (this.views.dateView != null) {
            if (availability.isDate() || dateOnly) {
                this.views.dateView.setLines(2);
                // Prints the short month, a newline, then the day without zero padding, so a start
                // on the 5th of March gives "Mar" over "5" in an English locale.
                DateTimeFormatter formatter = new DateTimeFormatterBuilder()
                        .appendMonthOfYearShortText()
                        .appendLiteral('\n').appendDayOfMonth(1)
                        .toFormatter();

                this.views.dateView.setText(formatter.print(availability.getStartDate().withZone(DateTimeZone.getDefault())));


            } else {
                this.views.dateView.setLines(2);
                // Timed slots show only the short weekday, such as "Tue", though the view still
                // reserves two lines.
                DateTimeFormatter formatter = new DateTimeFormatterBuilder()
                        .appendDayOfWeekShortText()
                        .toFormatter();
                this.views.dateView.setText(formatter.print(availability.getStartDate().withZone(DateTimeZone.getDefault())));
            }
        }

        if (this.views.dayView != null) {
            DateTimeFormatter formatter = new DateTimeFormatterBuilder()
                    .appendDayOfWeekText()
                    .toFormatter();

            this.views.dayView.setText(formatter.print(availability.getStartDate().withZone(DateTimeZone.getDefault())));
        }

        if (this.views.timeRangeView != null) {
            // Shows the start and end instants as one time range in the device's zone, letting the
            // platform pick separators and 12- or 24-hour style.
            String formattedRange = DateUtils.formatDateRange(this.getContext(),
                    availability.getStartDate().getMillis(),
                    availability.getEndDate().getMillis(),
                    DateUtils.FORMAT_SHOW_TIME);

            this.views.timeRangeView.setText(formattedRange);
        }
    }

    public static class AvailabilityViews {
        public TextView dateView;
        public TextView dayView;
        public TextView timeRangeView;
    }
}
