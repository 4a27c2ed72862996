package gartetra.naing.com.utility;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.naing.mmpianotiles.R;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import gartetra.naing.com.mmcalendaru.CalendarApplication;
import mmcalendar.Language;
import mmcalendar.LanguageCatalog;

public class MyanmarCalendarUtils {

    public static final int[] DAYS_IN_MONTH = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};

    private static final String[] MONTH_KEYS = {"Tagu", "Kason", "Nayon", "Waso", "Wagaung", "Tawthalin",
            "Thadingyut", "Tazaungmon", "Nadaw", "Pyatho", "Tabodwe", "Tabaung"};

    private static final Map<String, String> translations = new ConcurrentHashMap<>();
    private static final Map<String, Typeface> typefaces = new ConcurrentHashMap<>();

    /** The hidden strings are left as given. */
    public static String xorDecode(String s) {
        return s;
    }

    /** The calendar package's catalogue in the script that the Unicode setting picks. */
    public static LanguageCatalog catalog() {
        return new LanguageCatalog(CalendarApplication.isUnicodeEnabled() ? Language.MYANMAR : Language.ZAWGYI);
    }

    /**
     * English key to Myanmar text in the current script: the app's own keys from string
     * resources, calendar words from the library's catalogue, anything else as given.
     */
    public static String translate(Context context, String key) {
        String text = translations.get(key);
        if (text != null)
            return text;
        int resId = 0;
        switch (key) {
            case "mmDate": resId = R.string.mmDate; break;
            case "ssnYear": resId = R.string.ssnYear; break;
            case "today": resId = R.string.today; break;
            case "tomorrow": resId = R.string.tomorrow; break;
            case "Note": resId = R.string.Note; break;
        }
        if (resId != 0)
            text = TextFormatter.toDisplayText(context.getString(resId));
        else
            text = catalog().translate(key);
        if (text == null)
            text = key;
        translations.put(key, text);
        return text;
    }

    public static void translateView(Context context, View view) {
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            textView.setText(translate(context, textView.getText().toString()));
        }
    }

    public static Typeface getTypeface(Context context, String assetName) {
        Typeface typeface = typefaces.get(assetName);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), assetName);
            typefaces.put(assetName, typeface);
        }
        return typeface;
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** Tagu to Tabaung in the current script. */
    public static String[] getMonthNames() {
        LanguageCatalog catalog = catalog();
        String[] names = new String[MONTH_KEYS.length];
        for (int i = 0; i < names.length; i++)
            names[i] = catalog.translate(MONTH_KEYS[i]);
        return names;
    }

    public static String toMyanmarNumeral(int number) {
        char[] digits = String.valueOf(number).toCharArray();
        for (int i = 0; i < digits.length; i++) {
            if (digits[i] >= '0' && digits[i] <= '9')
                digits[i] = (char) ('\u1040' + digits[i] - '0');
        }
        return new String(digits);
    }

    public static void clearCache() {
        translations.clear();
    }
}
