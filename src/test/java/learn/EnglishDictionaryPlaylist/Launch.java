package learn.EnglishDictionaryPlaylist;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: Robolectric, the host, launches the app as the launcher does, lets the first-run
 * load end, hands it the search of -Dquery=WORD as a SearchView would, and prints the screen.
 * Run it with: mvn -q test -Dtest=Launch [-Dquery=WORD]
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void start() throws Exception {
		ActivityController<EnglishDictionaryPlaylist> controller = startLoaded();
		String query = System.getProperty("query");
		if (query != null && !query.isEmpty()) {
			controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query));
		}
		EnglishDictionaryPlaylist activity = controller.get();
		System.out.println(((TextView) activity.findViewById(R.id.text)).getText());
		ListView list = activity.findViewById(R.id.list);
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			ViewGroup row = (ViewGroup) adapter.getView(i, null, list);
			System.out.println("  " + ((TextView) row.getChildAt(0)).getText() + " | "
					+ ((TextView) row.getChildAt(1)).getText() + (row.isEnabled() ? "" : "  [disabled]"));
		}
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			System.out.println("dialog: " + (dialog instanceof AlertDialog ? shadowOf((AlertDialog) dialog).getMessage() : dialog)
					+ (dialog.isShowing() ? " (showing)" : " (closed)"));
		}
		if (ShadowToast.getTextOfLatestToast() != null) {
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
	}

	/** Starts the main screen as the launcher does and lets the first-run load end. */
	static ActivityController<EnglishDictionaryPlaylist> startLoaded() throws InterruptedException {
		ActivityController<EnglishDictionaryPlaylist> controller = Robolectric.buildActivity(
				EnglishDictionaryPlaylist.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
		awaitDictionary();
		return controller;
	}

	/** Waits for the first-run load thread, then runs what it handed to the main thread. */
	static void awaitDictionary() throws InterruptedException {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if ("DictionaryLoader".equals(thread.getName())) {
				thread.join();
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
