/*
 * Exposes the app's SQLite tables through a ContentProvider, mapping four URI paths to integer
 * codes: countries, holidays of one country, notes for one date, and the note table itself. Only
 * the notes path supports insert, update and delete, and each of those notifies observers of the
 * URI; queries on that path register their cursor for the same notifications so views can refresh.
 * Any other URI, and any call to getType, throws UnsupportedOperationException. The DatabaseHelper
 * is created once in onCreate and shared by every operation.
 */
package gartetra.naing.com.utility;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.Calendar;

public class McDBProvider extends ContentProvider {

    public static final Uri CONTENT_URI = Uri.parse("content://com.naing.mmcalendaru.Provider");
    /**
     * Codes: 1 for countries, 2 for holidays/# where # matches digits only, 3 for note, 4 for
     * notes.
     */
    private static final UriMatcher uriMatcher;

    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("com.naing.mmcalendaru.Provider", "countries", 1);
        uriMatcher.addURI("com.naing.mmcalendaru.Provider", "holidays/#", 2);
        uriMatcher.addURI("com.naing.mmcalendaru.Provider", "note", 3); /*notes of a given date*/
        uriMatcher.addURI("com.naing.mmcalendaru.Provider", "notes", 4);
    }

    private DatabaseHelper dbHelper;

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {

        int uriType = uriMatcher.match(uri);

        switch (uriType) {
            case 4: {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                // The selection parameter is ignored; selectionArgs must hold exactly the one _id
                // to delete, such as {"7"}.
                int deleted = db.delete("note", "_id=?", selectionArgs);
                getContext().getContentResolver().notifyChange(uri, null);
                return deleted;
            }
        }

        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public String getType(Uri uri) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int uriType = uriMatcher.match(uri);

        switch (uriType) {
            case 4: {
                // The new row id is discarded and null is returned instead of a row URI.
                dbHelper.getWritableDatabase().insert("note", null, values);
                getContext().getContentResolver().notifyChange(uri, null);
                return null;
            }
        }
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public boolean onCreate() {

        dbHelper = new DatabaseHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {

        switch (uriMatcher.match(uri)) {

            case 1: {
                String[] columns = {"_id","en"};

                SQLiteDatabase db = dbHelper.getWritableDatabase();
                return db.query("country", columns, null, null, null, null, null);
            }

            case 2: {
                // The last path segment is the country id, and the year is the current calendar
                // year, so only this year's holidays are returned.
                String country = uri.getLastPathSegment();
                int year = Calendar.getInstance().get(Calendar.YEAR);

                SQLiteDatabase db = dbHelper.getWritableDatabase();
                return db.query("holiday", null, "idCtry= ? AND year= ?", new String[]{country, String.valueOf(year)}, null, null, "");
            }

            case 3: {

                SQLiteDatabase db = dbHelper.getWritableDatabase();
                // Matches notes on the exact date, plus notes of type 1 with the same day and
                // month from that year or any earlier one; args day d, month m, year y give both
                // sets. selectionArgs must hold at least day, month and year in that order, and
                // selection is ignored.
                String whereClause = "(day=? AND month=? AND year=?) OR (day=? AND month=? AND year<=? AND noteType= 1)";
                return db.query("note", null, whereClause, new String[]{selectionArgs[0], selectionArgs[1], selectionArgs[2],
                        selectionArgs[0], selectionArgs[1], selectionArgs[2]}, null, null, "");
            }
            case 4: {
                SQLiteDatabase db = dbHelper.getWritableDatabase();

                Cursor cursor = db.query("note", null, selection, selectionArgs, null, null, null);
                // Ties the cursor to this URI so the notifyChange calls in insert, update and
                // delete reach it.
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                return cursor;
            }
        }

        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {

        int uriType = uriMatcher.match(uri);

        switch (uriType) {
            case 4: {

                SQLiteDatabase db = dbHelper.getWritableDatabase();
                // As in delete, the row is chosen by the single _id in selectionArgs and selection
                // is ignored.
                int updated = db.update("note", values, "_id=?", selectionArgs);
                getContext().getContentResolver().notifyChange(uri, null);
                return updated;
            }
        }

        throw new UnsupportedOperationException("Not yet implemented");
    }
}
