/*
 * Keeps the app's SQLite data in the database "sap": one member row for this device under the
 * fixed id "3", and a wish list of saved ads. Reads go through rows(), which copies a cursor into
 * a String matrix, and writes go through done(). Both close the helper after each call, so every
 * public method reopens the database and no connection is held between calls.
 */
package in.zalvatro.sap;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class localDb extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "sap";
	/**
	 * onCreate runs only when the database file is new and onUpgrade does nothing, so changes to
	 * the tables reach existing installs only if this number and onUpgrade change together.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE_MEMBER = "members";
	private static final String TABLE_WISHLIST = "wishlist";
	// the one member of this device; the screens ask for it as "3"
	private static final String MEMBER_ID = "3";
	// the member's columns, in the order the screens index SelectData
	private static final String[] MEMBER_COLUMNS = { "MemberID", "Name", "Email", "Tel", "CityID", "AreaID",
			"CityName", "AreaName", "Notif", "Tone", "StateID", "StateName" };

	public localDb(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// SelectData returns cells in MEMBER_COLUMNS order, not this order; for example, index 9
		// is Tone and index 11 is StateName.
		db.execSQL("CREATE TABLE " + TABLE_MEMBER + " (MemberID TEXT PRIMARY KEY, Name TEXT, Email TEXT, Tel TEXT,"
				+ " CityID TEXT, AreaID TEXT, CityName TEXT, AreaName TEXT, Notif TEXT, Tone TEXT, StateID TEXT, StateName TEXT)");
		// AUTOINCREMENT keeps ItemID from reusing the ids of deleted rows.
		db.execSQL("CREATE TABLE " + TABLE_WISHLIST
				+ " (ItemID INTEGER PRIMARY KEY AUTOINCREMENT, AdId TEXT, Name TEXT, AdDesc TEXT, ImagePath TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	// Member row by id, or null
	public String[] SelectData(String id) {
		String[][] arrData = rows(getReadableDatabase().query(TABLE_MEMBER, MEMBER_COLUMNS, "MemberID = ?",
				new String[] { id }, null, null, null));
		// rows() gives null when nothing matches, and MemberID is the primary key, so there is at
		// most one row and arrData[0] is it.
		return arrData == null ? null : arrData[0];
	}

	public long InsertMember(String name, String email, String tel, String cityId, String areaId, String cityName,
			String areaName, String notif, String stateId, String stateName) {
		ContentValues val = member(name, email, tel, cityId, areaId, cityName, areaName, notif, stateId, stateName);
		// The id is always "3", and CONFLICT_REPLACE replaces any existing member row instead of
		// failing, so registering again still leaves one row; Tone is reset to "0".
		val.put("MemberID", MEMBER_ID);
		val.put("Tone", "0");
		return done(getWritableDatabase().insertWithOnConflict(TABLE_MEMBER, null, val, SQLiteDatabase.CONFLICT_REPLACE));
	}

	public long UpdateData(String name, String email, String tel, String cityId, String areaId, String cityName,
			String areaName, String notif, String stateId, String stateName) {
		// Leaves MemberID and Tone untouched; the result is the count of changed rows, which is 0
		// when no member exists yet.
		return updateMember(member(name, email, tel, cityId, areaId, cityName, areaName, notif, stateId, stateName));
	}

	public long UpdateEmail(String email) {
		ContentValues val = new ContentValues();
		val.put("Email", email);
		return updateMember(val);
	}

	public long UpdateTone(String tone) {
		ContentValues val = new ContentValues();
		val.put("Tone", tone);
		return updateMember(val);
	}

	private ContentValues member(String name, String email, String tel, String cityId, String areaId,
			String cityName, String areaName, String notif, String stateId, String stateName) {
		ContentValues val = new ContentValues();
		val.put("Name", name);
		val.put("Email", email);
		val.put("Tel", tel);
		val.put("CityID", cityId);
		val.put("AreaID", areaId);
		val.put("CityName", cityName);
		val.put("AreaName", areaName);
		val.put("Notif", notif);
		val.put("StateID", stateId);
		val.put("StateName", stateName);
		return val;
	}

	private long updateMember(ContentValues val) {
		// Every member update is limited to the row with MemberID "3".
		return done(getWritableDatabase().update(TABLE_MEMBER, val, "MemberID = ?", new String[] { MEMBER_ID }));
	}

	// Wish list
	public long InsertData(String adId, String name, String adDesc, String imagePath) {
		ContentValues val = new ContentValues();
		val.put("AdId", adId);
		val.put("Name", name);
		val.put("AdDesc", adDesc);
		val.put("ImagePath", imagePath);
		// Gives back the new ItemID, or -1 if the insert fails.
		return done(getWritableDatabase().insert(TABLE_WISHLIST, null, val));
	}

	// All wish-list rows [ItemID, AdId, Name, AdDesc, ImagePath], or null when there is none
	public String[][] SelectAllData() {
		// Sorting by ItemID gives the entries in the order they were added.
		return rows(getReadableDatabase().query(TABLE_WISHLIST,
				new String[] { "ItemID", "AdId", "Name", "AdDesc", "ImagePath" }, null, null, null, null, "ItemID"));
	}

	public long DeleteData(String itemId) {
		// Gives back the number of rows deleted, which is 0 when itemId matches none.
		return done(getWritableDatabase().delete(TABLE_WISHLIST, "ItemID = ?", new String[] { itemId }));
	}

	// The cursor's rows as strings, or null when it has none
	private String[][] rows(Cursor cursor) {
		String[][] arrData = null;
		if (cursor.moveToFirst()) {
			arrData = new String[cursor.getCount()][cursor.getColumnCount()];
			do {
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					// getPosition runs from 0 to count-1 as moveToNext advances, so it indexes the
					// rows directly; for example, 3 rows of 5 columns fill a 3x5 matrix.
					arrData[cursor.getPosition()][i] = cursor.getString(i);
				}
			} while (cursor.moveToNext());
		}
		cursor.close();
		// The cursor and the helper are closed even when there are no rows, so callers get plain
		// arrays and never close anything themselves.
		close();
		return arrData;
	}

	// Closes the database once a change is made, and gives back its result
	private long done(long result) {
		// The next getReadableDatabase or getWritableDatabase call opens the database again.
		close();
		return result;
	}
}
