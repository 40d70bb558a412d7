// Stand-in for the app store's billing service client, which is not rebuilt here. It answers
// unpaid: setup succeeds, the inventory holds only what a test marked as owned, and every
// purchase flow fails and buys nothing.
package learn.EnglishDictionaryPlaylist.utils.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import java.util.HashSet;
import java.util.Set;

public class IabHelper {

	private static final Set<String> owned = new HashSet<String>();
	private boolean setupDone = false;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public static class IabException extends Exception {
		public IabException(String message) {
			super(message);
		}
	}

	public IabHelper(Context context, String base64PublicKey) {
	}

	/** For tests only: marks a SKU as owned, or not. No code of the app calls it. */
	public static void setOwned(String sku, boolean isOwned) {
		if (isOwned) {
			owned.add(sku);
		} else {
			owned.remove(sku);
		}
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		setupDone = true;
		listener.onIabSetupFinished(new IabResult(true));
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener) throws IabException {
		checkSetupDone();
		listener.onQueryInventoryFinished(new IabResult(true), new Inventory(owned));
	}

	public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) throws IabException {
		checkSetupDone();
		listener.onIabPurchaseFinished(new IabResult(false), null);
	}

	/** No store screen is ever started, so no result is this helper's to handle. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) throws IabException {
		checkSetupDone();
		listener.onConsumeFinished(purchase, new IabResult(purchase != null && owned.remove(purchase.getSku())));
	}

	public void dispose() {
		setupDone = false;
	}

	private void checkSetupDone() throws IabException {
		if (!setupDone) {
			throw new IabException("Billing helper is not set up.");
		}
	}
}
