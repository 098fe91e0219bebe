package com.lantemex;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class RankingHelper {
	
	private Context context;
	private SQLiteDatabase db;

	private static final String DATABASE_NAME = "lantemex";
	private static final String YAHTZEE_TABLE_NAME = "yahtzee";
	private static final String CACHO_TABLE_NAME = "cacho";
	private static final int DATABASE_VERSION = 1;
	
	
	private static class OpenHelper extends SQLiteOpenHelper {

		OpenHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// An INTEGER PRIMARY KEY column stands for the rowid, so the id returned by insert
			// matches this column.
			db.execSQL("CREATE TABLE " + YAHTZEE_TABLE_NAME + " (id INTEGER PRIMARY KEY, username TEXT, score INTEGER)");
			db.execSQL("CREATE TABLE " + CACHO_TABLE_NAME + " (id INTEGER PRIMARY KEY, username TEXT, score INTEGER)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Any DATABASE_VERSION bump drops both tables, so every saved score is lost on
			// upgrade.
			db.execSQL("DROP TABLE IF EXISTS "+YAHTZEE_TABLE_NAME);
			db.execSQL("DROP TABLE IF EXISTS "+CACHO_TABLE_NAME);
			onCreate(db);
		}
	}
	
	
	public RankingHelper(Context context) {
		this.context = context;
		OpenHelper open_helper = new OpenHelper(this.context);
		// The database stays open for the helper's lifetime; callers must call close() when done.
		this.db = open_helper.getWritableDatabase();
	}
	
	public void close() {
		//	Close the database
		this.db.close();
	}
	
	public void beginTransaction() {
		//	Start the SQLite transaction.
		this.db.beginTransaction();
	}
	
	public void setTransactionSuccessful() {
		//	Set the database to successful.
		this.db.setTransactionSuccessful();
	}
	
	public void endTransaction() {
		//	End the SQLite transaction.
		this.db.endTransaction();
	}
	
	/**
	 * table_name must be one of the tables created in onCreate.
	 */
	public int insertScore(String table_name, String username, int score){
		//	Create component for the database insertion. 
		ContentValues initial_values = new ContentValues();
		initial_values.put("username", username);
		initial_values.put("score", score);
		
		// insert returns -1 on failure; then no row matches and the rank comes out as the row
		// count plus one.
		long id = this.db.insert(table_name, null, initial_values);
		
		String [] columns = {"id", "score"};
		
		String sort_by_order = "score desc";
		Cursor cursor = this.db.query(table_name, columns, null, null, null, null, sort_by_order);
		
		//	The rank is the 1-based position of the inserted row in the score-ordered list.
		// Equal scores come back in no fixed order, so a tie may rank either way. Example: scores
		// 300 and 250 plus a new 250 give rank 2 or 3.
		int rank = 1;
		if(cursor.moveToFirst()) {
			do {
				if(Long.parseLong(cursor.getString(0)) == id) {
					break;
				}
				rank++;
			} while(cursor.moveToNext());
		}
		
		if(cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return rank;
	}
	
	
	public void deleteAllScores(String table_name) {

		this.db.delete(table_name, null, null);
	}
	
	public ArrayList<HashMap<String, String>> getAllScores(String table_name) {
		//	Create a new array in order to store every row of the database in it. 
		ArrayList<HashMap<String, String>> array_rows = new ArrayList<HashMap<String, String>>();
		
		//	Which column we want to grab back from the database.
		String [] columns = {"username", "score"};
		
		//	Query the table.
		String order_by = "score desc";
		Cursor cursor = this.db.query(table_name, columns, null, null, null, null, order_by);

		//	Check if the cursor is empty.
		if(cursor.moveToFirst()) {
			// Ranks follow row position, so tied scores still get distinct numbers. An empty table
			// yields an empty list.
			int rank = 1;
			do {
				HashMap<String, String> row = new HashMap<String, String>();
				row.put("username", rank + ". " + cursor.getString(0));
				row.put("score", cursor.getString(1) + " " + this.context.getString(R.string.points_text));
				
				array_rows.add(row);
				rank ++;
			} while(cursor.moveToNext());
		}
		
		if(cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return array_rows;
	}

}
