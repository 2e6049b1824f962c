// Small working replacement for SlideDayTimePicker's SlideDayTimeListener (the fork's callbacks keep their obfuscated names): receives the picked day and times, or the delete.
package com.github.jjobes.slidedaytimepicker;

public abstract class SlideDayTimeListener {

    /** The day (1 Monday to 7 Sunday) and the start and end times picked for the item with this id. */
    public abstract void a(long id, int day, int startHour, int startMinute, int endHour, int endMinute);

    /** The second button was pressed for the item with this id. */
    public abstract void a(long id);
}
