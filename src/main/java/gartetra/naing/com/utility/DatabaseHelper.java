package gartetra.naing.com.utility;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context) {
        super(context, "mmcalendar.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE holiday(_id INTEGER PRIMARY KEY, day INTEGER, month INTEGER, year INTEGER, holiday TEXT, detail TEXT, idCtry INTEGER)");
        db.execSQL("CREATE TABLE country(_id INTEGER PRIMARY KEY, en TEXT)");
        db.execSQL("CREATE TABLE note(_id INTEGER PRIMARY KEY AUTOINCREMENT, note TEXT, noteType INTEGER, day INTEGER, month INTEGER, year INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
