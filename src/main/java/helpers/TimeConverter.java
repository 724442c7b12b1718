package helpers;

import java.util.Date;
import java.util.TimeZone;

/**
 * Turns a file time in milliseconds into a Date for the date formatter. With localTime false the
 * time is shifted so that a formatter in the device's zone shows it in UTC.
 */
public class TimeConverter {

    public Date convert(long millis, boolean localTime) {
        if (localTime)
            return new Date(millis);
        return new Date(millis - TimeZone.getDefault().getOffset(millis));
    }
}
