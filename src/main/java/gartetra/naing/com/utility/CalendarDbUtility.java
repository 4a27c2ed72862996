/*
 * Reads holidays and notes from SQLite through a lazily created singleton over DatabaseHelper, and
 * replaces the holiday and country tables wholesale from JSON. Month queries cover the requested
 * month and both neighbours, found by nextMonth and previousMonth wrapping across year ends, so
 * callers also get rows for days that fall in adjacent months. Each read method closes its cursor
 * in finally and swallows errors, returning false, zero, an empty list or null. replaceData
 * instead runs in one transaction and rethrows. Holiday reads only match rows whose idCtry is 1.
 */
package gartetra.naing.com.utility;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

import mmcal.core.calendar.model.DayEvent;
import mmcal.core.calendar.model.Note;

public class CalendarDbUtility {
	static CalendarDbUtility instance;
	
	DatabaseHelper helper;
	
	private CalendarDbUtility(Context context) {
		helper = new DatabaseHelper(context);
	}

	public static CalendarDbUtility getInstance(Context context) {
		if (instance == null)
			instance = new CalendarDbUtility(context);
		return instance;
	}

	/**
	 * Returns {month, year}; month 12 of year y becomes {1, y+1}, other months just add one.
	 */
	private int[] nextMonth(int month, int year){
		int nextMonth = month + 1;
		if(nextMonth > 12){
			nextMonth = 1;
			year++;
		}
		return new int[]{nextMonth, year};
	}
	
	/**
	 * Month 1 of year y becomes {12, y-1}; other months just subtract one.
	 */
	private int[] previousMonth(int month, int year){
		int prevMonth = month - 1;
		if(prevMonth < 1){
			prevMonth = 12;
			year--;
		}
		return new int[]{prevMonth, year};
	}
	
	public boolean hasHolidaysInYear(int year){
		Cursor cursor = null;
		try{
			SQLiteDatabase db = helper.getWritableDatabase();
			// The limit of "1" stops at the first match, so moveToFirst is true exactly when at
			// least one country-1 holiday exists that year; any error reports false.
			cursor = db.query("holiday", new String[]{ "_id" }, "year=? AND idCtry=1", new String[]{ String.valueOf(year)}, null, null, null, "1");
			return cursor.moveToFirst();
		}catch(Exception ex){
			return false;
		}finally{
			closeCursor(cursor);
		}
	}
	
	/**
	 * Cursor is still null when getWritableDatabase or query threw, so the null check lets every
	 * finally block call this unconditionally.
	 */
	void closeCursor(Cursor cursor){
		if(cursor != null && !cursor.isClosed())
			cursor.close();
	}
	
	public int getTodayNoteCount(){
		int noteCount = 0;
		Calendar calendar = Calendar.getInstance();
		
		Cursor cursor = null;
		
		try{
			SQLiteDatabase db = helper.getWritableDatabase();
			// Calendar.MONTH is zero-based, hence the +1 to match the 1–12 stored months. Because
			// the where clause fixes day, month and year, grouping by them yields at most one row.
			// Notes with noteType 0 are excluded. With no row the count stays 0.
			cursor = db.query("note", new String[]{ "COUNT(_id) AS c" }, "day=? AND month=? AND year=? AND noteType!= 0", 
					new String[]{ String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)), String.valueOf(calendar.get(Calendar.MONTH) + 1), 
							String.valueOf(calendar.get(Calendar.YEAR))}, "day,month,year", null, null);
			if(cursor.moveToFirst()){
				noteCount = cursor.getInt(cursor.getColumnIndex("c"));
			}
		}catch(Exception ex){
			
		}finally{
			closeCursor(cursor);
		}
		
		return noteCount;
	}
	
	/**
	 * Returns holidays of three months in one list, unsorted and unfiltered, so callers must match
	 * each DayEvent's own month and year.
	 */
	public ArrayList<DayEvent> getHolidaysForMonth(int month, int year){
		ArrayList<DayEvent> list = new ArrayList<>();
		int[] prevMonth = previousMonth(month, year);
		int[] nextMonth = nextMonth(month, year);
		Cursor cursor = null;
		try{
			SQLiteDatabase db = helper.getWritableDatabase();
			cursor =  db.query("holiday", new String[]{ "day", "month", "year",
					"holiday", "detail" }, "((month=? AND year=?) OR (month=? AND year=?) OR (month=? AND year=?)) AND idCtry=1", new String[]{
					String.valueOf(month), String.valueOf(year), String.valueOf(prevMonth[0]), String.valueOf(prevMonth[1]), 
					String.valueOf(nextMonth[0]), String.valueOf(nextMonth[1])}, null, null, null);
			if(cursor.moveToFirst()){
				do{
					String title = cursor.getString(cursor.getColumnIndex("holiday"));
					String detail = cursor.getString(cursor.getColumnIndex("detail"));
					int day = cursor.getInt(cursor.getColumnIndex("day"));
					int dbMonth = cursor.getInt(cursor.getColumnIndex("month"));
					int dbYear = cursor.getInt(cursor.getColumnIndex("year"));
					list.add(new DayEvent(day, dbMonth, dbYear, title, detail));
				}while(cursor.moveToNext());
			}
		}catch(Exception ex){
			
		}finally{
			closeCursor(cursor);
		}
		return list;
	}
	
	/**
	 * Returns only the first matching holiday; null when there is none or the query fails.
	 */
	public DayEvent getHoliday(int day, int month, int year){
		Cursor cursor = null;
		try{
			SQLiteDatabase db = helper.getWritableDatabase();
			cursor =  db.query("holiday", new String[]{ "holiday", "detail" }, "day=? AND month=? AND year=? AND idCtry=1", new String[]{
					String.valueOf(day), String.valueOf(month), String.valueOf(year)}, null, null, null, "1");
			if(cursor.moveToFirst()){
				String title = cursor.getString(cursor.getColumnIndex("holiday"));
				String detail = cursor.getString(cursor.getColumnIndex("detail"));
				return new DayEvent(day, month, year, title, detail);
			}
		}catch(Exception ex){
			
		}finally{
			closeCursor(cursor);
		}
		
		return null;
	}
	
	public ArrayList<Note> getNotesForMonth(int month, int year){
		ArrayList<Note> notes = new ArrayList<>();
		Cursor cursor = null;
		int[] prevMonth = previousMonth(month, year);
		int[] nextMonth = nextMonth(month, year);
		try{
			
			SQLiteDatabase db = helper.getWritableDatabase();
			// Notes of the shown, previous and next month, plus yearly repeating notes (noteType 1) of earlier years
			cursor = db.query("note", new String[]{ "day", "month", "year", "COUNT(_id) AS c", "noteType" }, 
					"((month=? AND year=?) OR (month=? AND year=?) OR (month=? AND year=?) OR (month IN (?, ?, ?) AND year<=? AND noteType = 1))", 
					new String[]{ 
							String.valueOf(month), String.valueOf(year), String.valueOf(prevMonth[0]), String.valueOf(prevMonth[1]), String.valueOf(nextMonth[0]), String.valueOf(nextMonth[1]),
							String.valueOf(prevMonth[0]), String.valueOf(month), String.valueOf(nextMonth[0]), String.valueOf(year)}, 
					"day,month,year", null, null);
			// Each row is one distinct day, month and year with c notes on it. Repeating notes
			// from earlier years keep their stored year, so they come back as separate rows under
			// that year, not the requested one. eventsExist is true when the row's noteType is 1.
			if(cursor.moveToFirst()){
				do{
					int day, dbMonth, dbYear, count;
					boolean eventsExist;
					day = cursor.getInt(cursor.getColumnIndex("day"));
					dbMonth = cursor.getInt(cursor.getColumnIndex("month"));
					dbYear = cursor.getInt(cursor.getColumnIndex("year"));
					count = cursor.getInt(cursor.getColumnIndex("c"));
					eventsExist = cursor.getInt(cursor.getColumnIndex("noteType")) == 1;
					notes.add(new Note(day, dbMonth, dbYear, count, eventsExist));
				}while(cursor.moveToNext());
			}
		}catch(Exception ex){
		}finally{
			closeCursor(cursor);
		}
		return notes;
	}
	
	/**
	 * Deletes all holidays and countries, then inserts the "c" and "h" arrays, all inside one
	 * transaction. If a key is missing or a value fails to parse, the JSONException skips
	 * setTransactionSuccessful and endTransaction rolls everything back, so the old rows survive.
	 * The rethrown Exception keeps only the original message.
	 */
	public void replaceData(JSONObject json) throws Exception{
		SQLiteDatabase db = null;
		try{
			db = helper.getWritableDatabase();
			
			db.beginTransaction();
			db.delete("holiday", null, null);
			Log.e("McDBUtility", "Deleted holidays");
			db.delete("country", null, null);
			Log.e("McDBUtility", "Deleted countries");
			
			
			// Country objects map "i" to _id and "n" to en. Holiday objects map "i", "d", "m",
			// "y", "h", "dl" and "c" to _id, day, month, year, holiday, detail and idCtry.
			JSONArray array = json.getJSONArray("c");
			for(int i = 0; i < array.length(); i++){
				JSONObject obj = array.getJSONObject(i);
				int id = obj.getInt("i");
				String name = obj.getString("n");
				ContentValues values = new ContentValues();
				values.put("_id", id);
				values.put("en", name);
				
				db.insert("country", null, values);
				Log.e("McDBUtility", "Updated : " + i);
			}
			
			array = json.getJSONArray("h");
			for(int i = 0; i < array.length(); i++){
				JSONObject obj = array.getJSONObject(i);
				int id = obj.getInt("i");
				int d = obj.getInt("d");
				int m = obj.getInt("m");
				int y = obj.getInt("y");
				String h = obj.getString("h");
				String dl = obj.getString("dl");
				int c = obj.getInt("c");
				ContentValues values = new ContentValues();
				values.put("_id", id);
				values.put("day", d);
				values.put("month", m);
				values.put("year", y);
				values.put("holiday", h);
				values.put("detail", dl);
				values.put("idCtry", c);
				
				db.insert("holiday", null, values);
				Log.e("McDBUtility", "Updated Holiday : " + i);
			}
			
			db.setTransactionSuccessful();
		}catch(Exception ex){
			throw new Exception(ex.getMessage());
		}finally{
			// db stays null only if getWritableDatabase threw, in which case no transaction was
			// begun and there is nothing to end.
			if(db != null){
				db.endTransaction();
			}
		}
	}
}
