/*
 * Owns the SQLite database behind the checklist, which has a groups table and a checklist table.
 * One shared helper copies a prepared database file from the app assets on first run, opens it
 * writable, and then serves queries and updates on both tables. Callers must run copyDatabase and
 * then openDatabase before any query, because every query method uses the database field that
 * openDatabase sets. Results come back either as open cursors that the caller must close, or as
 * CartItem and Group objects built from a cursor that is closed here. The schema version callbacks
 * do no migration work.
 */
package com.raltevel.ccchecklist.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

import com.raltevel.ccchecklist.util.Logger;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * This is only a default: the constructor replaces it with the platform database directory for
	 * the given context, so the static databaseExists depends on a helper having been built first.
	 */
	private static String dbPath = "/data/data/com.raltevel.ccchecklist/databases/";
	private static String dbName = "cccldb";
	private static String groupsTable = "groups";
	private static String checklistTable = "checklist";

	private final Context context;

	private SQLiteDatabase database;

	private static DatabaseHelper instance = null;

	private boolean closed = false;

	private DatabaseHelper(final Context context) {
		// Version 2 is passed here, so an existing file marked version 1 goes through onUpgrade,
		// which leaves the schema as it is.
		super(context, dbName, null, 2);
		this.context = context;
		dbPath = context.getDatabasePath(dbName).getParent() + "/";
	}

	/**
	 * Creates one shared helper lazily, and later calls ignore their context argument. The first
	 * call must pass a non-null context because the constructor reads the database path from it;
	 * after that, UpdateWorker can pass null.
	 */
	public static DatabaseHelper getInstance(Context context) {
		if (instance == null) {
			instance = new DatabaseHelper(context);
		}

		return instance;
	}
	
	/**
	 * Copies the bundled database from assets only when no openable file exists at dbPath. Calling
	 * getReadableDatabase first makes the helper create an empty database file and its directory,
	 * which the asset bytes then overwrite in 1024-byte chunks. An IOException is logged and
	 * rethrown as an Error, which ends the caller's flow.
	 */
	public final void copyDatabase() throws IOException {
		if (!databaseExists()) {
			this.getReadableDatabase();
			try {
				Logger.logInfo("Copying database");
				InputStream in = context.getAssets().open(dbName);
				String path = dbPath + dbName;
				OutputStream out = new FileOutputStream(path);

				byte[] buff = new byte[1024];
				int read = 0;
				// read returns -1 at the end of the stream, and the > 0 test ends the loop there.
				while ((read = in.read(buff)) > 0) {
					out.write(buff, 0, read);
				}

				out.flush();
				out.close();
				in.close();
			} catch (IOException ex) {
				Logger.logException(ex.getMessage(), ex);
				throw new Error("Error copying database");
			}
		}
	}
	
	/**
	 * Counts the database as present only if it can be opened read-only at dbPath. An open failure
	 * is swallowed and means no file, and a handle that did open is closed at once.
	 */
	private static boolean databaseExists() {
		SQLiteDatabase fp = null;
		try {
			fp = SQLiteDatabase.openDatabase(dbPath + dbName, null,
					SQLiteDatabase.OPEN_READONLY);
		} catch (SQLiteException ex) {
			// the database file does not exist yet
		}

		if (fp != null) {
			fp.close();
		}

		return fp != null;
	}

	/**
	 * Must run before any query or update method, since they all use the database field set here;
	 * it also clears the closed flag left by close.
	 */
	public final void openDatabase() {
		database = this.getWritableDatabase();
		
		closed = false;
	}

	/**
	 * Closes the handle from openDatabase and then the helper's own handle; closed stays true
	 * until openDatabase runs again.
	 */
	public final synchronized void close() {
		if (database != null) {
			database.close();
		}
		
		closed = true;

		super.close();
	}
	
	public final boolean isClosed() {
		return closed;
	}

	@Override
	public final void onCreate(final SQLiteDatabase db) {
		// Not used right now
	}

	@Override
	public final void onUpgrade(final SQLiteDatabase db, final int oldVersion,
			final int newVersion) {
		// This method is not used right now
		if (oldVersion == 1 && newVersion == 2) {
			Toast.makeText(context, "onUpgrade not doing work right now.. old: " + oldVersion + " new: " + newVersion,
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public final void onDowngrade(final SQLiteDatabase db, final int oldVersion,
			final int newVersion) {
		Toast.makeText(context, "On Downgrade old: " + oldVersion + " new: " + newVersion,
				Toast.LENGTH_LONG).show();
	}

	/**
	 * Returns all groups ordered by name as an open cursor; the caller must close it.
	 */
	public final Cursor queryGroups() {
		final String[] columns = { "_id", "group_name" };
		return database.query(groupsTable, columns, null, null, null, null,
				"group_name");
	}
	
	/**
	 * Chooses rows for one group by filter. HAVE_IT and WANT_IT select rows with that flag set,
	 * ALL selects every row, and any other string is treated as a name pattern ordered by
	 * cart_name. A one-character filter matches names that start with it, while a longer filter
	 * matches anywhere in the name: "A" becomes LIKE 'A%' and "Red" becomes LIKE '%Red%'. An empty
	 * filter becomes LIKE '%', which matches every item in the group.
	 */
	public final Cursor queryItems(final int groupId, final String filter) {
		final String[] columns = { "_id", "cart_name", "have_it", "want_it", "registered", "discontinued" };

		Cursor cursor = null;

		if (filter.equals("HAVE_IT")) {
			cursor = database.query(checklistTable, columns, "group_id="
					+ groupId + " AND have_it=1", null, null, null, "cart_name");
		} else if (filter.equals("WANT_IT")) {
			cursor = database.query(checklistTable, columns, "group_id="
					+ groupId + " AND want_it=1", null, null, null, "cart_name");
		} else if (filter.equals("ALL")) {
			cursor = database.query(checklistTable, columns, "group_id="
					+ groupId, null, null, null, "cart_name");
		} else {
			String prefix = filter;
			if (filter.length() > 1) {
				prefix = "%" + filter;
			}
			cursor = database.query(checklistTable, columns, "group_id="
					+ groupId + " AND cart_name LIKE ?", new String[] { prefix + "%" },
					null, null, "cart_name");
		}

		return cursor;
	}

	/**
	 * Builds the WHERE clause as text, so escapeQuotes doubles any quotes in the name: Kid's
	 * becomes cart_name='Kid''s'. Returns an open cursor that the caller must close.
	 */
	public final Cursor queryItemsByName(final String name) {
		final String[] columns = { "_id", "cart_name", "have_it", "want_it",
				"registered", "discontinued" };
		return database.query(checklistTable, columns, "cart_name='"
				+ escapeQuotes(name) + "'", null, null, null, null);
	}

	/**
	 * Writes only the three user-set flags for the row whose _id matches the item's id. Returns
	 * true when at least one row changed, so an unknown id gives false.
	 */
	public final boolean updateItemStatus(final CartItem item) {
		final ContentValues values = new ContentValues();
		final String[] args = new String[1];
		final String[] columns = new String[3];
		columns[0] = "have_it";
		columns[1] = "want_it";
		columns[2] = "registered";

		values.put(columns[0], item.isHaveIt());
		values.put(columns[1], item.isWantIt());
		values.put(columns[2], item.isRegistered());

		args[0] = "";
		args[0] = String.valueOf(item.getId());

		return database.update(checklistTable, values, "_id=?", args) > 0;
	}

	/**
	 * Maps a display label to a flag column. Any label other than Want It, Have It or Registered
	 * returns an empty list without running a query.
	 */
	public final List<CartItem> queryItemsByStatus(final String status) {
		String columnToSearch = null;
		List<CartItem> items = new ArrayList<>();

		if (status.equals("Want It")) {
			columnToSearch = "want_it";
		} else if (status.equals("Have It")) {
			columnToSearch = "have_it";
		} else if (status.equals("Registered")) {
			columnToSearch = "registered";
		}

		if (columnToSearch != null) {
			// Selects every column and then reads them by position, so this relies on the table's
			// column order being _id, group_id, cart_name, have_it, want_it, registered,
			// discontinued.
			Cursor cursor = database
					.query(checklistTable, null, columnToSearch + "=1", null,
							null, null, null);

			if (cursor.moveToFirst()) {
				while (cursor.isAfterLast() == false) {
					CartItem item = new CartItem();
					item.setId(cursor.getInt(0));
					item.setGroupId(cursor.getInt(1));
					item.setName(cursor.getString(2));
					item.setHaveIt(cursor.getInt(3) == 1);
					item.setWantIt(cursor.getInt(4) == 1);
					item.setRegistered(cursor.getInt(5) == 1);
					item.setDiscontinued(cursor.getInt(6) == 1);
					cursor.moveToNext();
					items.add(item);
				}
			}

			cursor.close();
		}

		return items;
	}

	/**
	 * Returns the first group whose name equals groupName, or null if there is none; UpdateWorker
	 * uses that null to decide whether to insert a new group.
	 */
	public final Group getGroupByName(final String groupName) {
		final String[] columns = { "_id", "group_name" };
		final String[] args = new String[1];

		Group group = null;
		args[0] = "";
		args[0] = groupName;
		Cursor cursor = database.query(groupsTable, columns, "group_name=?",
				args, null, null, null);

		if (cursor.moveToFirst()) {
			group = new Group();
			group.setId(cursor.getInt(0));
			group.setName(cursor.getString(1));
		}

		cursor.close();

		return group;
	}
	
	/**
	 * Names the columns explicitly so that positions 0 to 6 match the reads below. Returns only
	 * the first row with that name, or null if there is none.
	 */
	public final CartItem getItemByName(final String name) {
		final String[] columns = { "_id", "group_id", "cart_name", "have_it",
				"want_it", "registered", "discontinued" };
		final String[] args = new String[1];

		CartItem item = null;
		args[0] = "";
		args[0] = name;
		Cursor cursor = database.query(checklistTable, columns,
				"cart_name=?", args, null, null, null, null);

		if (cursor.moveToFirst()) {
			item = new CartItem();
			item.setId(cursor.getInt(0));
			item.setGroupId(cursor.getInt(1));
			item.setName(cursor.getString(2));
			item.setHaveIt(cursor.getInt(3) == 1);
			item.setWantIt(cursor.getInt(4) == 1);
			item.setRegistered(cursor.getInt(5) == 1);
			item.setDiscontinued(cursor.getInt(6) == 1);
		}

		cursor.close();

		return item;
	}

	/**
	 * insert returns the new row id, or -1 on failure, and > 0 turns that into success. The new id
	 * is not stored back on the Group, which is why UpdateWorker reads the group again by name.
	 */
	public final boolean insertGroup(final Group group) {
		final String[] columns = new String[1];
		final ContentValues values = new ContentValues();

		columns[0] = "group_name";

		values.put(columns[0], group.getName());

		return database.insert(groupsTable, null, values) > 0;
	}

	/**
	 * Writes every field except id, so SQLite assigns the _id of the new row.
	 */
	public final boolean insertItem(final CartItem item) {
		final String[] columns = new String[6];
		final ContentValues values = new ContentValues();

		columns[0] = "group_id";
		columns[1] = "cart_name";
		columns[2] = "have_it";
		columns[3] = "want_it";
		columns[4] = "registered";
		columns[5] = "discontinued";

		values.put(columns[0], item.getGroupId());
		values.put(columns[1], item.getName());
		values.put(columns[2], item.isHaveIt());
		values.put(columns[3], item.isWantIt());
		values.put(columns[4], item.isRegistered());
		values.put(columns[5], item.isDiscontinued());

		return database.insert(checklistTable, null, values) > 0;
	}

	/**
	 * Changes only group_id and discontinued, the fields UpdateWorker takes from the downloaded
	 * page, and leaves the user's flags as they are.
	 */
	public final boolean updateItemGroup(final CartItem item) {
		final ContentValues values = new ContentValues();
		final String[] args = new String[1];
		final String[] columns = new String[2];

		columns[0] = "group_id";
		columns[1] = "discontinued";

		values.put(columns[0], item.getGroupId());
		values.put(columns[1], item.isDiscontinued());

		args[0] = "";
		args[0] = String.valueOf(item.getId());

		return database.update(checklistTable, values, "_id=?", args) > 0;
	}
	
	/**
	 * Doubles each single quote so the text can sit inside a single-quoted SQL literal.
	 */
	private static String escapeQuotes(final String text) {
		if (text.contains("'")) {
			return text.replace("'", "''");
		} else {
			return text;
		}
	}

}
