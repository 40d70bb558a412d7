package learn.EnglishDictionaryPlaylist;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.os.Handler;
import android.os.Looper;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;

/**
 * The dictionary: a full-text table whose columns carry the search suggestion names, so the
 * provider's column names work as they are. On first use the table is made and a background
 * thread fills it from res/raw/definitions.txt, one "word - definition" entry a line.
 */
public class DictionaryDatabase {

	private static final String TABLE = "dictionary";
	private static final HashMap<String, String> columnMap = new HashMap<String, String>();
	static {
		columnMap.put("suggest_text_1", "suggest_text_1");
		columnMap.put("suggest_text_2", "suggest_text_2");
		columnMap.put("_id", "rowid AS _id");
		columnMap.put("suggest_intent_data_id", "rowid AS suggest_intent_data_id");
		columnMap.put("suggest_shortcut_id", "rowid AS suggest_shortcut_id");
	}

	private final OpenHelper openHelper;

	public DictionaryDatabase(Context context) {
		openHelper = new OpenHelper(context);
	}

	/** The row with this id, or null where there is none. */
	public Cursor getWord(String rowId, String[] columns) {
		return query("rowid = ?", new String[] {rowId}, columns);
	}

	/** The rows whose word has a token that starts with the query, or null where none does. */
	public Cursor getWordMatches(String query, String[] columns) {
		return query("suggest_text_1 MATCH ?", new String[] {query + "*"}, columns);
	}

	private Cursor query(String selection, String[] selectionArgs, String[] columns) {
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setTables(TABLE);
		builder.setProjectionMap(columnMap);
		Cursor cursor = builder.query(openHelper.getReadableDatabase(), columns, selection, selectionArgs, null, null, "rowid");
		if (!cursor.moveToFirst()) {
			cursor.close();
			return null;
		}
		return cursor;
	}

	private static class OpenHelper extends SQLiteOpenHelper {

		private final Context context;

		OpenHelper(Context context) {
			super(context, "dictionary", null, 1);
			this.context = context;
		}

		@Override
		public void onCreate(final SQLiteDatabase db) {
			db.execSQL("CREATE VIRTUAL TABLE " + TABLE + " USING fts3 (suggest_text_1, suggest_text_2)");
			new Thread(new Runnable() {
				@Override
				public void run() {
					loadWords(db);
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							EnglishDictionaryPlaylist.setDictionaryLoading(false);
							EnglishDictionaryPlaylist.dismissLoadingDialog();
						}
					});
				}
			}, "DictionaryLoader").start();
		}

		private void loadWords(SQLiteDatabase db) {
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(
					context.getResources().openRawResource(R.raw.definitions), "UTF-8"))) {
				String line;
				while ((line = reader.readLine()) != null) {
					String[] parts = line.split(" - ", 2);
					if (parts.length == 2) {
						db.execSQL("INSERT INTO " + TABLE + " (suggest_text_1, suggest_text_2) VALUES (?, ?)",
								new Object[] {parts[0].trim(), parts[1].trim()});
					}
				}
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
