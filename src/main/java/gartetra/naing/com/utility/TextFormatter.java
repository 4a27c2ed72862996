package gartetra.naing.com.utility;

import android.icu.text.Transliterator;

import gartetra.naing.com.mmcalendaru.CalendarApplication;

public class TextFormatter {

    /** Unicode Myanmar text to Zawgyi, for the Zawgyi font. */
    public static String toZawgyi(String text) {
        if (text == null)
            return null;
        return Transliterator.getInstance("my-Zawgyi").transliterate(text);
    }

    /** The text as the current setting shows it: as is under Unicode, else in Zawgyi. */
    public static String toDisplayText(String text) {
        return CalendarApplication.isUnicodeEnabled() ? text : toZawgyi(text);
    }
}
