/*
 * Checks the settings screen against the billing helper, whose purchase flow always reports
 * failure and whose inventory holds only SKUs marked with IabHelper.setOwned. It covers what the
 * two purchase buttons do, whether topics 11 to 15 open on the main screen, and the rate, share,
 * search and home menu items.
 */
package learn.EnglishDictionaryPlaylist;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.ListView;
import learn.EnglishDictionaryPlaylist.utils.billing.IabHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	private static final String ADS = "id_for_dictionary_english_audio_id_disable_ads";
	private static final String UNLOCK = "id_for_dictionary_english_audio_unlock_topics_11_15";
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void unpaidPurchasesChangeNothingAndTopicsStayLocked() throws Exception {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		settings.findViewById(R.id.buttonOffAds).performClick();
		// Neither SKU is owned and launchPurchaseFlow answers failure with no purchase, so no
		// toast shows and both static flags stay false.
		settings.findViewById(R.id.topic11_15).performClick();

		assertNull(ShadowToast.getTextOfLatestToast());
		assertFalse(SettingsActivity.adsDisabled);
		assertFalse(SettingsActivity.topicsUnlocked);
		assertNull(MainScreenTest.tap(Launch.startLoaded().get(), 10));
	}

	@Test
	public void ownedItemsShowTheirToastsAndOpenTopicsElevenToFifteen() throws Exception {
		IabHelper.setOwned(ADS, true);
		// Both SKUs are marked before the activity is built, so an inventory query during setup
		// already holds them; Inventory copies the owned set when it is made.
		IabHelper.setOwned(UNLOCK, true);
		try {
			SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
			settings.findViewById(R.id.buttonOffAds).performClick();
			assertEquals(app.getString(R.string.notify_disbled_ads), ShadowToast.getTextOfLatestToast());
			settings.findViewById(R.id.topic11_15).performClick();
			assertEquals(app.getString(R.string.notify_unlocked_topics11_14), ShadowToast.getTextOfLatestToast());

			EnglishDictionaryPlaylist activity = Launch.startLoaded().get();
			ListView list = activity.findViewById(R.id.list);
			// Row 14, topic 15, is enabled once the unlock SKU is owned.
			assertTrue(list.getAdapter().getView(14, null, list).isEnabled());
			assertEquals(TopicActivity.class.getName(), MainScreenTest.tap(activity, 10).getComponent().getClassName());
		} finally {
			// The owned set is static and outlives the test, so both SKUs are unmarked even when
			// an assertion fails.
			IabHelper.setOwned(ADS, false);
			IabHelper.setOwned(UNLOCK, false);
		}
	}

	@Test
	public void menuRatesWithOrWithoutAStoreSharesTheLinkAndHomeCloses() {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		String page = "http://play.google.com/store/apps/details?id=learn.EnglishDictionaryPlaylist";
		// With activity checking on, only intents that something resolves can start. Only the
		// store web page resolves at first, so rating is expected to open it.
		shadowOf(app).checkActivities(true);
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page)), new ResolveInfo());

		shadowOf(settings).clickMenuItem(R.id.menu_rate_app);
		assertEquals(page, shadowOf(settings).getNextStartedActivity().getDataString());

		Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=learn.EnglishDictionaryPlaylist"));
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(market, new ResolveInfo());
		// Once a market intent resolves too, rating is expected to prefer it.
		shadowOf(settings).clickMenuItem(R.id.menu_rate_app);
		assertEquals(market.getData(), shadowOf(settings).getNextStartedActivity().getData());

		// Checking is turned off so the chooser intent starts without a registered handler.
		shadowOf(app).checkActivities(false);
		shadowOf(settings).clickMenuItem(R.id.menu_share);
		Intent chooser = shadowOf(settings).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals(page, send.getStringExtra(Intent.EXTRA_TEXT));

		assertTrue(shadowOf(settings).clickMenuItem(R.id.search));
		shadowOf(settings).clickMenuItem(android.R.id.home);
		assertTrue(settings.isFinishing());
	}
}
