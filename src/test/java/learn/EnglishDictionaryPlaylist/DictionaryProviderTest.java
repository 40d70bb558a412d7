/*
 * Exercises the dictionary content provider through the application's ContentResolver, with
 * Robolectric as the Android runtime. It checks the MIME type of each URI kind, the rows and alias
 * columns that word, suggestion and shortcut queries return once the first-run load ends, and the
 * refusal of unknown URIs, missing search terms and any change.
 */
package learn.EnglishDictionaryPlaylist;

import static org.junit.Assert.*;

import android.app.SearchManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DictionaryProviderTest {

	private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
	private final String base = "content://" + DictionaryProvider.authority + "/";
	private final Uri suggest = Uri.parse(base + SearchManager.SUGGEST_URI_PATH_QUERY);
	/**
	 * A shortcut refresh for row 5; the last path segment is the row id.
	 */
	private final Uri shortcut = Uri.parse(base + SearchManager.SUGGEST_URI_PATH_SHORTCUT + "/5");

	/**
	 * The search term travels as the first selection argument; projection, selection and sort
	 * order stay null.
	 */
	private Cursor query(Uri uri, String... selectionArgs) {
		return resolver.query(uri, null, null, selectionArgs, null);
	}

	private static String row(Cursor cursor, String... columns) {
		StringBuilder text = new StringBuilder();
		for (String column : columns) {
			// Each value is followed by '|', so id 8, cheese and its definition read "8|cheese|a
			// solid food made from milk|".
			text.append(cursor.getString(cursor.getColumnIndexOrThrow(column))).append('|');
		}
		return text.toString();
	}

	@Test
	public void getTypeNamesEachUriKind() {
		assertEquals("vnd.android.cursor.dir/vnd.EnglishDictionaryPlaylist", resolver.getType(DictionaryProvider.contentUri));
		assertEquals("vnd.android.cursor.item/vnd.EnglishDictionaryPlaylist", resolver.getType(Uri.withAppendedPath(DictionaryProvider.contentUri, "3")));
		assertEquals(SearchManager.SUGGEST_MIME_TYPE, resolver.getType(Uri.parse(suggest + "/ap")));
		assertEquals(SearchManager.SHORTCUT_MIME_TYPE, resolver.getType(shortcut));
		assertThrows(IllegalArgumentException.class, () -> resolver.getType(Uri.parse(base + "dictionary/abc")));
	}

	@Test
	public void queriesAnswerWordsSuggestionsAndShortcutsByTheirColumns() throws Exception {
		// This first query opens the database, whose onCreate starts the DictionaryLoader thread.
		// Its result is dropped because the table may still be empty; awaitDictionary then joins
		// that thread.
		query(DictionaryProvider.contentUri, "apple");
		Launch.awaitDictionary();

		Cursor words = query(DictionaryProvider.contentUri, "CH");
		// row reads at the current position, so the cursor is moved to its first row before
		// reading.
		words.moveToFirst();
		assertEquals(7, words.getCount());
		assertEquals("8|cheese|a solid food made from milk|", row(words, "_id", "suggest_text_1", "suggest_text_2"));

		// There is no moveToFirst here: the item cursor is expected to arrive on its first row
		// already.
		Cursor word = query(Uri.withAppendedPath(DictionaryProvider.contentUri, "2"));
		assertEquals("apple|a round fruit with red or green skin|", row(word, "suggest_text_1", "suggest_text_2"));
		assertNull(query(Uri.withAppendedPath(DictionaryProvider.contentUri, "999")));

		Cursor suggestions = query(Uri.parse(suggest + "/ze"), "ze");
		// _id and the intent data id are both expected to carry the row id, 58 for zebra.
		assertEquals("58|zebra|58|", row(suggestions, "_id", "suggest_text_1", SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID));

		assertEquals("5|butter|5|5|", row(query(shortcut), "_id", "suggest_text_1",
				SearchManager.SUGGEST_COLUMN_SHORTCUT_ID, SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID));
	}

	@Test
	public void unknownUrisMissingArgumentsAndChangesAreRefused() {
		assertThrows(IllegalArgumentException.class, () -> query(Uri.parse(base + "words")));
		assertThrows(IllegalArgumentException.class, () -> resolver.query(DictionaryProvider.contentUri, null, null, null, null));
		assertThrows(IllegalArgumentException.class, () -> resolver.query(suggest, null, null, null, null));
		assertThrows(UnsupportedOperationException.class, () -> resolver.insert(DictionaryProvider.contentUri, new ContentValues()));
		assertThrows(UnsupportedOperationException.class, () -> resolver.update(DictionaryProvider.contentUri, new ContentValues(), null, null));
		assertThrows(UnsupportedOperationException.class, () -> resolver.delete(DictionaryProvider.contentUri, null, null));
	}
}
