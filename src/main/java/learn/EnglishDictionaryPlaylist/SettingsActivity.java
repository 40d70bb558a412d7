/*
 * Settings screen that sells removing ads and unlocking more topics, and offers rate, share and
 * search menu items. onCreate starts billing setup; once it finishes, an inventory query sets the
 * static adsDisabled and topicsUnlocked flags and, when topics are owned, also sets
 * EnglishDictionaryPlaylist.topicsUnlocked. Each button reads its flag when tapped and either
 * shows a toast or starts the purchase flow, whose result must be passed back to the helper
 * through onActivityResult. onDestroy disposes of the helper.
 */
package learn.EnglishDictionaryPlaylist;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;
import learn.EnglishDictionaryPlaylist.utils.billing.IabHelper;
import learn.EnglishDictionaryPlaylist.utils.billing.IabResult;
import learn.EnglishDictionaryPlaylist.utils.billing.Inventory;
import learn.EnglishDictionaryPlaylist.utils.billing.Purchase;

public class SettingsActivity extends Activity {

	/**
	 * Set in onCreate, so getInstance returns null until a settings screen has been created; the
	 * menu uses it for the package name.
	 */
	private static SettingsActivity instance;
	/**
	 * Only inventoryListener writes these flags; a finished purchase does not change them, so they
	 * change only after the next inventory query.
	 */
	public static boolean adsDisabled = false;
	public static boolean topicsUnlocked = false;
	IabHelper billingHelper;
	private Button adsButton;
	private Button topicsButton;
	
	public static SettingsActivity getInstance() {
		return instance;
	}
	
	public void buyTopicsUnlock(){
		try {
			// Request code 10001 is the one onActivityResult passes to
			// billingHelper.handleActivityResult to finish the flow.
			billingHelper.launchPurchaseFlow(this,"id_for_dictionary_english_audio_unlock_topics_11_15", 10001, purchaseListener,"mypurchasetoken & Error launching purchase flow. Another async operation in progress.");
		} catch (IabHelper.IabException iabexception) {
		}	
	}

	public void buyClick() {
		try {
			billingHelper.launchPurchaseFlow(this,"id_for_dictionary_english_audio_id_disable_ads", 10001, purchaseListener,"mypurchasetoken & Error launching purchase flow. Another async operation in progress.");
		} catch (IabHelper.IabException iabexception) {
		}
	}
	
	IabHelper.QueryInventoryFinishedListener inventoryListener = new IabHelper.QueryInventoryFinishedListener() {
			@Override
			public void onQueryInventoryFinished(IabResult iabresult, Inventory inventory) {
				// Both flags are cleared before the purchases are checked, so a failed query
				// reports nothing as owned.
				if (iabresult.isFailure()) {
					adsDisabled = false;
					topicsUnlocked = false;
				} 
				else {
					adsDisabled = false;
					topicsUnlocked = false;
					if (inventory.hasPurchase("id_for_dictionary_english_audio_id_disable_ads")){
						adsDisabled = true;
					}
					
					if (inventory.hasPurchase("id_for_dictionary_english_audio_unlock_topics_11_15")){
						topicsUnlocked = true;
						// The main screen's flag is only ever set to true here, never back to
						// false.
						EnglishDictionaryPlaylist.topicsUnlocked = true;
					}	
				}
			}
		};
	
	IabHelper.OnIabPurchaseFinishedListener purchaseListener = new IabHelper.OnIabPurchaseFinishedListener()
	{
		@Override
		public void onIabPurchaseFinished(IabResult iabresult, Purchase purchase)
		{
			// A failed or cancelled purchase returns at once; a successful one sets no flag and
			// leaves the buttons as they were.
			if (iabresult.isFailure())
			{
				return;
			}
			
			if (purchase.getSku().equals("id_for_dictionary_english_audio_id_disable_ads"))
			{
			}
		}	
	};	
	
	//NOT using for now
	IabHelper.QueryInventoryFinishedListener restoreListener = new IabHelper.QueryInventoryFinishedListener()
	{
		@Override
		public void onQueryInventoryFinished(IabResult iabresult, Inventory inventory)
		{
			if (!iabresult.isFailure())
			{
				try {
					// consumeAsync is called for the ads purchase and the topics purchase in turn,
					// both with consumeListener.
					billingHelper.consumeAsync(inventory.getPurchase("id_for_dictionary_english_audio_id_disable_ads"),consumeListener);
					billingHelper.consumeAsync(inventory.getPurchase("id_for_dictionary_english_audio_unlock_topics_11_15"),consumeListener);
				} catch (IabHelper.IabException iabexception){
				}
			}
		}
		
	};
	
	IabHelper.OnConsumeFinishedListener consumeListener = new IabHelper.OnConsumeFinishedListener()
	{
		@Override
		public void onConsumeFinished(Purchase purchase, IabResult iabresult)
		{
			if (iabresult.isSuccess())
			{
			}
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		// The helper returns true for results it started, such as the purchase flow; any other
		// result goes to the default handling.
		if (!billingHelper.handleActivityResult(requestCode, resultCode, intent)) {
			super.onActivityResult(requestCode, resultCode, intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.activity_settings);
		
		billingHelper = new IabHelper(this,"YOUR_BASE64_ENCODED_PUBLIC_KEY");
		billingHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			@Override
			public void onIabSetupFinished(IabResult iabresult) {
				if (!iabresult.isSuccess()) {}
				try {
					billingHelper.queryInventoryAsync(inventoryListener);
				} catch (IabHelper.IabException iabexception) {
				}
			}
		});
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			getActionBar().setDisplayHomeAsUpEnabled(true);
		}
		
		adsButton = findViewById(R.id.buttonOffAds);	
		adsButton.setOnClickListener (new View.OnClickListener () 
		{
			@Override
			public void onClick (View view)
			{
				// The flag is read at tap time, so a tap before the inventory query has finished
				// starts the purchase flow even for an owned item.
				if (adsDisabled)
				{
					Toast toast = Toast.makeText(SettingsActivity.this, getResources().getString(R.string.notify_disbled_ads), Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				} else
				{
					buyClick();
				}
			}
		});
		
		topicsButton = findViewById(R.id.topic11_15);	
		topicsButton.setOnClickListener (new View.OnClickListener () 
		{
			@Override
			public void onClick (View view)
			{
				if (topicsUnlocked)
				{
					Toast toast = Toast.makeText(SettingsActivity.this, getResources().getString(R.string.notify_unlocked_topics11_14), Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				} else
				{
					buyTopicsUnlock();
				}
			}
		});
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.settings, menu);
		return true;
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if (billingHelper != null){
			billingHelper.dispose();
		}
		billingHelper = null;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuitem) {
		boolean handled = true;
	    // A checked item skips this switch and goes to the default handling below.
	    if (!menuitem.isChecked()) {     
	    	switch (menuitem.getItemId()) {
				case R.id.menu_rate_app:
					Uri uri = Uri.parse("market://details?id=" + getInstance().getPackageName());
					Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
					// NO_HISTORY keeps the store out of this task's back stack, and NEW_DOCUMENT
					// with MULTIPLE_TASK opens it as a separate task.
					goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
					Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
					Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
					try {
						startActivity(goToMarket);
					} catch (ActivityNotFoundException e) {
						startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse(
						"http://play.google.com/store/apps/details?id="+ getInstance().getPackageName())));
					}
					break;
				case R.id.menu_share:
					String storeLink = "http://play.google.com/store/apps/details?id="+ getInstance().getPackageName();
					Intent sendIntent = new Intent();
					sendIntent.setAction(Intent.ACTION_SEND);
					// The store address is shared as plain text through a chooser, so the user
					// picks the app that sends it.
					sendIntent.putExtra(Intent.EXTRA_TEXT, storeLink);
					sendIntent.setType("text/plain");
					startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.Share)));
					break;
				case R.id.search:
					onSearchRequested();
					break;
	    
				case android.R.id.home:
					finish();
					break;
				default:
					handled = false;
			}
	    }
	    
	    // Items not handled above, including checked ones, are passed to the default menu
	    // handling.
	    if (!handled) {
			handled = super.onOptionsItemSelected(menuitem);
		}
	    
		return handled;
	}	
}
