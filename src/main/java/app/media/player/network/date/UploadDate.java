/*
 * Wraps a Calendar without copying it, so changes made through getCalendar reach every holder of
 * this object.
 */
package app.media.player.network.date;

import java.util.Calendar;

/** When a stream was uploaded. */
public class UploadDate {
    public final Calendar calendar;

    public UploadDate(Calendar calendar) {
        this.calendar = calendar;
    }

    public Calendar getCalendar() {
        return calendar;
    }
}
