/*
 * Drives the main screen under Robolectric, from the loading dialog shown while the
 * DictionaryLoader thread fills the table, through the back-press confirmation and the fifteen
 * topic rows with the last five locked, to search results and their order, a chosen suggestion,
 * and the menu. Launch.startLoaded and Launch.awaitDictionary make each test wait until the load
 * thread has ended and its posted main-thread work has run.
 */
package learn.EnglishDictionaryPlaylist;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/** Starts the main screen; the caller holds the assets so the load thread waits at its read. */
	private static Dialog startWhileLoading() {
		// setup runs create, start and resume, so the dialog it shows is the latest one when it
		// returns.
		Robolectric.buildActivity(EnglishDictionaryPlaylist.class).setup();
		return ShadowDialog.getLatestDialog();
	}

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Scrolls to a row and taps it as the list does, and answers the screen it starts. */
	static Intent tap(EnglishDictionaryPlaylist activity, int position) {
		ListView list = activity.findViewById(R.id.list);
		// ListView holds children only for visible rows, so the list is scrolled to the row and
		// the main looper idled to lay it out before the child is looked up.
		list.setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
		// The child index is relative to the first visible row: position 10 with row 8 first
		// visible is child 2.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		// This is null when the tap started nothing, as for a locked row.
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Starts the screen an intent names, and answers its word line and its definition line. */
	private static String open(Intent intent, Class<? extends WordActivity> screen) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		WordActivity activity = Robolectric.buildActivity(screen, intent).setup().get();
		return text(activity, R.id.word) + " | " + text(activity, R.id.definition);
	}

	private static void search(ActivityController<EnglishDictionaryPlaylist> controller, String query) {
		controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query));
	}

	@Test
	public void firstStartShowsTheDialogUntilTheFifteenTopicsLoad() throws Exception {
		Dialog loading;
		// Holding the asset manager's lock makes the load thread wait when it opens the
		// definitions resource, so the dialog is certain to still be up when checked.
		synchronized (app.getAssets()) {
			loading = startWhileLoading();
			assertTrue(loading.isShowing());
		}
		// Outside the lock the thread can finish; awaitDictionary joins it and runs the dismiss it
		// posted to the main thread.
		Launch.awaitDictionary();

		assertFalse(loading.isShowing());
		assertEquals(app.getString(R.string.loading_finished), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backOnTheLoadingDialogAsksNoShowsItAgainYesClosesIt() throws Exception {
		synchronized (app.getAssets()) {
			Dialog loading = startWhileLoading();
			// Negative goes first: it must leave the loading dialog showing so the second back
			// press has a dialog to act on, and positive then closes it.
			for (int button : new int[] {DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
				loading.onBackPressed();
				shadowOf(Looper.getMainLooper()).idle();
				AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
				assertEquals(app.getString(R.string.confirm_cancel), shadowOf(confirm).getMessage());
				confirm.getButton(button).performClick();
				shadowOf(Looper.getMainLooper()).idle();
				assertFalse(confirm.isShowing());
				assertEquals(button == DialogInterface.BUTTON_NEGATIVE, loading.isShowing());
			}
		}
		Launch.awaitDictionary();
	}

	@Test
	public void topicsListFifteenRowsWithElevenToFifteenLockedAndTheFirstTenOpen() throws Exception {
		EnglishDictionaryPlaylist activity = Launch.startLoaded().get();
		ListView list = activity.findViewById(R.id.list);

		assertEquals(app.getString(R.string.search_instructions, "Topic"), text(activity, R.id.text));
		assertEquals(15, list.getAdapter().getCount());
		for (int i = 0; i < 15; i++) {
			// Rows 0 to 9 are enabled, and rows 10 to 14, topics 11 to 15, are disabled.
			assertEquals(i < 10, list.getAdapter().getView(i, null, list).isEnabled());
		}
		// Position 10 is the first locked topic, so tapping it is expected to start no screen.
		assertNull(tap(activity, 10));
		assertTrue(open(tap(activity, 0), TopicActivity.class).startsWith("Topic 1 | Food and drink: apple,"));
	}

	@Test
	public void searchListsMatchesInOrderAndOpensAWordButNotALockedOne() throws Exception {
		ActivityController<EnglishDictionaryPlaylist> controller = Launch.startLoaded();
		EnglishDictionaryPlaylist activity = controller.get();

		search(controller, "Ba");
		assertEquals("8 results for \"Ba\"", text(activity, R.id.text));
		Cursor cursor = ((CursorAdapter) ((ListView) activity.findViewById(R.id.list)).getAdapter()).getCursor();
		String words = "";
		// The adapter may have moved the cursor while binding rows, so it is reset before the
		// first moveToNext.
		cursor.moveToPosition(-1);
		while (cursor.moveToNext()) {
			words += cursor.getString(cursor.getColumnIndexOrThrow("suggest_text_1")) + " ";
		}
		// The expected order is not alphabetical, so this pins the order the cursor gives.
		assertEquals("banana back bath baker bag bakery bank ball ", words);
		assertEquals("banana | a long yellow fruit", open(tap(activity, 0), WordActivity.class));

		search(controller, "ball");
		// Row 0 for ball is expected to be locked, so no screen starts.
		assertNull(tap(activity, 0));

		search(controller, "xyz");
		assertEquals(app.getString(R.string.no_results, "xyz"), text(activity, R.id.text));
	}

	@Test
	public void aSearchThatStartsTheScreenKeepsItsResultsAndEachRowOpensItsOwnScreen() throws Exception {
		EnglishDictionaryPlaylist topics = Launch.startLoaded().get();
		EnglishDictionaryPlaylist results = Robolectric.buildActivity(EnglishDictionaryPlaylist.class,
				new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "ba")).setup().get();

		// Lower-case ba gives the same eight results as Ba. Tapping the first activity's row 0
		// afterwards must still open a topic, not this search's word.
		assertEquals("8 results for \"ba\"", text(results, R.id.text));
		open(tap(topics, 0), TopicActivity.class);
	}

	@Test
	public void aChosenSuggestionOpensItsWord() throws Exception {
		ActivityController<EnglishDictionaryPlaylist> controller = Launch.startLoaded();
		Uri suggest = Uri.parse("content://" + DictionaryProvider.authority + "/" + SearchManager.SUGGEST_URI_PATH_QUERY);
		// The term goes in the selection arguments; zeb is expected to match one row, whose intent
		// data id names it.
		Cursor cursor = app.getContentResolver().query(suggest, null, " ?", new String[] {"zeb"}, null);
		assertEquals(1, cursor.getCount());
		String id = cursor.getString(cursor.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID));

		// A chosen suggestion arrives as ACTION_VIEW on the word's content URI, and the screen is
		// expected to pass it on to WordActivity.
		controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.withAppendedPath(DictionaryProvider.contentUri, id)));
		assertEquals("zebra | a wild horse with black and white stripes",
				open(shadowOf(controller.get()).getNextStartedActivity(), WordActivity.class));
	}

	@Test
	public void menuOpensSettingsAndSearchAndHomeReloadsTheTopics() throws Exception {
		ActivityController<EnglishDictionaryPlaylist> controller = Launch.startLoaded();
		EnglishDictionaryPlaylist activity = controller.get();

		assertTrue(shadowOf(activity).clickMenuItem(R.id.action_settings));
		assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(shadowOf(activity).clickMenuItem(R.id.search));

		search(controller, "cat");
		assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home));
		assertEquals(app.getString(R.string.search_instructions, "Topic"), text(activity, R.id.text));
	}
}
