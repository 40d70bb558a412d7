/*
 * Serves dictionary words to the rest of the app and to the system search box through read-only
 * queries; insert, update and delete always throw. Each query URI is mapped to a match code by the
 * static uriMatcher, and query() sends each code to a private helper that picks a fixed column set
 * and asks DictionaryDatabase for a cursor. onCreate must run before any query, since it creates
 * the database that every helper uses.
 */
package learn.EnglishDictionaryPlaylist;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

public class DictionaryProvider extends ContentProvider {
	/**
	 * Static fields are initialised in the order written, and this field is not final, so it must
	 * stay above uriMatcher and contentUri; placed below them, both would be built with a null
	 * authority.
	 */
	public static String authority = "learn.EnglishDictionaryPlaylist.DictionaryProvider";
	private static final UriMatcher	uriMatcher = buildUriMatcher();
	public static final Uri contentUri = Uri.parse("content://" + authority + "/dictionary");
	private DictionaryDatabase dictionaryDatabase;
	String tag = "DictionaryProvider";
	private static final int SEARCH_WORDS = 0;
	private static final int GET_WORD = 1;
	private static final int SEARCH_SUGGEST = 2;
	private static final int REFRESH_SHORTCUT = 3;
	
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}

	@Override
	public String getType(Uri uri) {
		// Plain dictionary URIs report a list type and dictionary/<id> an item type, while the two
		// search paths report the types the search framework expects.
		switch (uriMatcher.match(uri)) {
		case SEARCH_WORDS:
			return "vnd.android.cursor.dir/vnd.EnglishDictionaryPlaylist";
		case GET_WORD:
			return "vnd.android.cursor.item/vnd.EnglishDictionaryPlaylist";
		case SEARCH_SUGGEST:
			return SearchManager.SUGGEST_MIME_TYPE;
		case REFRESH_SHORTCUT:
			return SearchManager.SHORTCUT_MIME_TYPE;
		default:
			throw new IllegalArgumentException("Unknown URL " + uri);
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues contentvalues) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean onCreate() {
		dictionaryDatabase = new DictionaryDatabase(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		switch (uriMatcher.match(uri)) {
		case SEARCH_SUGGEST:
			// Only the first selection argument is read, as the search text; the URI path segment
			// is not used.
			if (selectionArgs == null)
				throw new IllegalArgumentException( "selectionArgs must be provided for the Uri: " + uri);
			return querySuggestions(selectionArgs[0]);
		case REFRESH_SHORTCUT:
			return queryShortcutById(uri);
		case SEARCH_WORDS:
			if (selectionArgs == null)
				throw new IllegalArgumentException( "selectionArgs must be provided for the Uri: " + uri);
			return queryWords(selectionArgs[0]);
		case GET_WORD:
			return queryWordById(uri);
		default:
			throw new IllegalArgumentException("Unknown Uri: " + uri);
		}
	}

	@Override
	public int update(Uri uri, ContentValues contentvalues, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}

	private static UriMatcher buildUriMatcher() {
		UriMatcher urimatcher = new UriMatcher(UriMatcher.NO_MATCH);
		urimatcher.addURI(authority, "dictionary", SEARCH_WORDS);
		// "#" matches only a numeric segment, so dictionary/abc finds no match and query() throws.
		urimatcher.addURI(authority, "dictionary/#", GET_WORD);
		urimatcher.addURI(authority, SearchManager.SUGGEST_URI_PATH_QUERY,SEARCH_SUGGEST);
		// The bare suggestion path and the path with one extra segment both map to SEARCH_SUGGEST,
		// since the text comes from selectionArgs either way.
		urimatcher.addURI(authority, SearchManager.SUGGEST_URI_PATH_QUERY + "/*",SEARCH_SUGGEST);
		urimatcher.addURI(authority, SearchManager.SUGGEST_URI_PATH_SHORTCUT,REFRESH_SHORTCUT);
		urimatcher.addURI(authority, SearchManager.SUGGEST_URI_PATH_SHORTCUT+ "/*", REFRESH_SHORTCUT);
		return urimatcher;
	}

	private Cursor queryWordById(Uri uri) {
		String rowId = uri.getLastPathSegment();
		String columns[] = { "suggest_text_1", "suggest_text_2" };
		return dictionaryDatabase.getWord(rowId, columns);
	}

	private Cursor querySuggestions(String query) {
		// The text is lowercased first, so "Apple" and "apple" reach getWordMatches as the same
		// string.
		query = query.toLowerCase();
		// These are the search framework's suggestion column names; suggest_intent_data_id gives
		// the row id that the framework adds to the intent data when a suggestion is chosen.
		String columns[] = { "_id", "suggest_text_1", "suggest_text_2", "suggest_intent_data_id"};
		return dictionaryDatabase.getWordMatches(query, columns);
	}

	private Cursor queryShortcutById(Uri uri) {
		// The row id is taken from the last path segment, as in queryWordById.
		String rowId = uri.getLastPathSegment();
		String columns[] = { "_id", "suggest_text_1", "suggest_text_2", "suggest_shortcut_id","suggest_intent_data_id" };
		return dictionaryDatabase.getWord(rowId, columns);
	}

	private Cursor queryWords(String query) {
		query = query.toLowerCase();
		String columns[] = { "_id", "suggest_text_1", "suggest_text_2"};
		return dictionaryDatabase.getWordMatches(query, columns);
	}
}
