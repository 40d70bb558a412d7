/*
 * Shows the main list of topics or search results and opens a word or topic screen when a row is
 * tapped. performSearch asks DictionaryProvider for matching rows, sets the message line and
 * builds an adapter whose getView marks each row as open or locked, storing the choice in the
 * row's tag for the click listener. The static topicsUnlocked flag controls locking; it is set by
 * the billing inventory check started in onCreate and also by SettingsActivity. onCreate lists the
 * topics first, shows a loading dialog when fewer than 14 come back, and then handles the
 * launching intent; dismissing or cancelling that dialog lists the topics again.
 */
package learn.EnglishDictionaryPlaylist;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;
import learn.EnglishDictionaryPlaylist.utils.billing.IabHelper;
import learn.EnglishDictionaryPlaylist.utils.billing.IabResult;
import learn.EnglishDictionaryPlaylist.utils.billing.Inventory;

public class EnglishDictionaryPlaylist extends Activity implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener{

	/**
	 * Holds this activity itself; the loading dialogs and the finish toast use it as their
	 * context.
	 */
	private static Context appContext;
	private double fontScale = 1.0d;
	private double displayScale = 1.0d;
	private static boolean loadingInProgress = false;

	protected Cursor resultCursor = null;
	IabHelper billingHelper;

	/**
	 * Read by getView and the click listener each time they run, so a change shows up only when
	 * the list is redrawn or tapped.
	 */
	public static boolean topicsUnlocked = false;
	
	private TextView messageView;

	private ListView listView;
	
	private static ProgressDialog loadingDialog;
	
	static boolean showWordDetail = false;
	
	/**
	 * The flag is reset to false before the purchase is checked, so both a failed query and a
	 * missing purchase leave topics locked; when the purchase is found the topic list is rebuilt,
	 * and that replaces whatever list was showing, search results included.
	 */
	IabHelper.QueryInventoryFinishedListener inventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		@Override
		public void onQueryInventoryFinished(IabResult iabresult, Inventory inventory) {
			if (iabresult.isFailure()) {
				topicsUnlocked = false;
			} else {
				topicsUnlocked = false;
				if (inventory.hasPurchase("id_for_dictionary_english_audio_unlock_topics_11_15")) {
					topicsUnlocked = true;
					performSearch("Topic");
				}
			}
		}
	};
	  
	private int performSearch (String queryItem)
	{	
		// The provider reads only the first selection argument and lowercases it, so "Topic" is
		// looked up as "topic".
		resultCursor = managedQuery(DictionaryProvider.contentUri, null, null, new String[] {queryItem}, null);

		int resultCount = 0;
		
		// When the cursor is null, resultCount stays 0, and that is the value onCreate and
		// onDismiss then compare.
		if (resultCursor == null) {
			// There are no results
			messageView.setText(getString(R.string.no_results, queryItem));
		} 
		else 
		{
			// Display the number of results
			resultCount = resultCursor.getCount();
			if ("Topic".equals (queryItem)) 
			{
				messageView.setText(getString(R.string.search_instructions, queryItem));
			} else {
				// The plural form is picked from resultCount, and the same count and the query
				// fill the string's placeholders.
				String countString = getResources().getQuantityString(R.plurals.search_results, resultCount, resultCount, queryItem);
				messageView.setText(countString);
			}
			
			// Specify the columns we want to display in the result
			String[] from = new String[] {"suggest_text_1", "suggest_text_2"};

			int layout, to[];  //the XML defined views which the data will be bound to
			// Topic lists and search results use different row layouts with different view ids, so
			// the to array must match the layout chosen.
			if(queryItem.equals("Topic")){
				layout = R.layout.result;
				to = new int[] {R.id.word,R.id.definition};
			}
			else{
				layout = R.layout.result_for_search;
				to = new int[] {R.id.wordSearch,R.id.definitionSearch};
			}
			
			// Create a simple cursor adapter for the definitions and apply them to the ListView
			SimpleCursorAdapter words = new SimpleCursorAdapter(this, layout, resultCursor, from, to)
			{
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
				    // showWordDetail is static and is rewritten for every row drawn; each row keeps
				    // its own value in its tag.
				    View v = super.getView(position, convertView, parent);	   
				    showWordDetail = false;		    
				    // Traced for the topic list: with 15 rows and topics locked, positions 0 to 9
				    // are enabled with tag false and positions 10 to 14 are greyed and disabled
				    // with tag false; with 12 rows, positions 0 to 6 get tag false and 7 to 11
				    // fall through to tag true. Search result rows always get tag true.
				    int numberChildren = listView.getAdapter().getCount();
				    if(position<(numberChildren-5) && queryItem.equals("Topic")){
				        v.setBackgroundResource(android.R.color.background_light);
				        v.setEnabled(true);
				    }
				    else if(numberChildren == 15 && queryItem.equals("Topic")){
				    	v.setBackgroundResource(android.R.color.darker_gray);
				    	v.setEnabled(false);
				    	v.setClickable(false);
				    	v.setFocusable(false);
				    }
				    else {
				    	showWordDetail = true;
				    	v.setBackgroundResource(android.R.color.background_light);
				    	v.setEnabled(true);
				    }
				    
				    // When unlocked, every row is re-enabled, but showWordDetail keeps the value
				    // from the block above, so locked-position topic rows still open
				    // TopicActivity.
				    if(topicsUnlocked){
				    	if(queryItem.equals("Topic")){
				    		v.setBackgroundResource(android.R.color.background_light);
					    	v.setEnabled(true);
					    	
				    	}
				    	else{
				    		showWordDetail = true;
				    		v.setBackgroundResource(android.R.color.background_light);
					    	v.setEnabled(true);
				    	}
				    }
				    else{ //Not the Unlocked version
				    	if(position<(numberChildren-5) && queryItem.equals("Topic")){
				    		v.setBackgroundResource(android.R.color.background_light);
					        v.setEnabled(true);		
					    }
				    	else if(numberChildren == 15 && queryItem.equals("Topic")){
				    		v.setBackgroundResource(android.R.color.darker_gray);
					    	v.setEnabled(false);
					    	v.setClickable(false);
					    	v.setFocusable(false);
					    }
					    else {
					    	showWordDetail = true;
					    	v.setBackgroundResource(android.R.color.background_light);
					    	v.setEnabled(true);
					    }
				    }  
				    v.setTag(showWordDetail);
				    return v;
				}
			};
			
			listView.setAdapter(words);
			
			//Defines the listener for when the user selects an item in the list of definitions
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
					// The screen opened depends on the tapped row's showWordDetail from getView:
					// WordActivity when true, TopicActivity otherwise.
					boolean showWordDetail = Boolean.TRUE.equals(view.getTag());
					Intent topicIntent = new Intent(getApplicationContext(), TopicActivity.class);
					//Creates a URI to uniquely identify this definition
					Uri data = Uri.withAppendedPath(DictionaryProvider.contentUri,String.valueOf(rowId));
					topicIntent.setData(data);
						
					if (topicsUnlocked){
						if(showWordDetail){
							Intent wordIntent = new Intent(getApplicationContext(), WordActivity.class);
							wordIntent.setData(data);
							startActivity(wordIntent);
						}
						else{
							startActivity(topicIntent);
						}		
					}
					else{
						// When topics are locked, taps on rows whose id is above 292 do nothing.
						if(rowId<=292){
							if(showWordDetail){
								Intent wordIntent = new Intent(getApplicationContext(), WordActivity.class);
								wordIntent.setData(data);
								startActivity(wordIntent);
							}
							else{
								startActivity(topicIntent);
							}
						}
						
					}
				}
			});

		}
		return resultCount;
	}
	
	
	public static void prepare(){
	}

	/**
	 * Choosing a suggestion arrives as ACTION_VIEW carrying the suggestion's data URI; a typed
	 * query arrives as ACTION_SEARCH; any other action, such as a plain launch, does nothing here.
	 */
	private void handleIntent(Intent intent) {
		String action = intent.getAction();
		
		if (Intent.ACTION_VIEW.equals(action)) {
			// Handle the case where the user selects a search suggestion
			Intent wordIntent = new Intent(this, WordActivity.class);
			wordIntent.setData(intent.getData());
			startActivity(wordIntent);	
		} 
		else if (Intent.ACTION_SEARCH.equals(action)) {
			// Handle the normal search query case
			String queryString = intent.getStringExtra(SearchManager.QUERY);
			performSearch(queryString);
		}
	}

	public static void setDictionaryLoading (boolean isLoading) {
		loadingInProgress = isLoading;			
	}
	
	/**
	 * loadingDialog is created only in onCreate and only when fewer than 14 topics load, so there
	 * may be none to dismiss.
	 */
	public static void dismissLoadingDialog(){
		if (loadingDialog != null && loadingDialog.isShowing())
			loadingDialog.dismiss();
	}
	
	protected void closeCursor() {
		if (resultCursor != null) {
			resultCursor.close();
		}
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		// Dismissing the loading dialog also runs onDismiss, so the topics are loaded again there
		// as well.
		dialog.dismiss();
		performSearch("Topic");
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getResources().getString(R.string.confirm_cancel));
		builder.setTitle(getResources().getString(R.string.confirm_title));
		builder.setNegativeButton(R.string.press_no, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The same loadingDialog instance is shown again, with its cancel and dismiss
				// listeners still attached.
				dialog.cancel();
				//show the dialog again
				loadingDialog.show();
			}
		});
		builder.setPositiveButton(R.string.press_yes, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				//just close it
			}
		});
		
		AlertDialog cancelDialog = builder.create();
		cancelDialog.show();	
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		appContext = this;
		messageView = findViewById(R.id.text);
		listView = findViewById(R.id.list);
		
		//initialize billing 
		billingHelper = new IabHelper (this, "YOUR_BASE64_ENCODED_PUBLIC_KEY");
		// Setup runs asynchronously and its result is not checked; the inventory query is tried
		// either way, and an IabException leaves topicsUnlocked at its current value.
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
		
		// getActionBar exists only from Honeycomb on, so older devices skip the home button setup.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			ActionBar actionBar = getActionBar();
			actionBar.setHomeButtonEnabled(true);
			actionBar.setDisplayShowHomeEnabled(true);
		}
		
		int resultCount = performSearch("Topic");
				
		// Traced by count: 3 to 13 topics show a dialog with string resources and set the loading
		// flag; 0 to 2 show a dialog with fixed text and leave the flag unset; 14 or more show no
		// dialog.
		if (resultCount > 2 && resultCount < 14) 
		{
			setDictionaryLoading (true);
			
			loadingDialog = new ProgressDialog(appContext, 0);
			loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			loadingDialog.setTitle(R.string.please_wait);
			loadingDialog.setMessage(getString(R.string.load_dictionary_text));
			loadingDialog.setOnDismissListener(this);
			loadingDialog.setOnCancelListener(this);
			loadingDialog.show();

						
		} 
		else if (resultCount < 14) 
		{

			loadingDialog = new ProgressDialog(appContext, 0);
			loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			loadingDialog.setTitle("Please wait");
			loadingDialog.setMessage("Loading dictionary file...");
			loadingDialog.setOnDismissListener(this);
			loadingDialog.setOnCancelListener(this);
			loadingDialog.show();			
		}
		
		// After the topics, so a search that starts the screen keeps its results.
		handleIntent(getIntent());
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		getMenuInflater().inflate(R.menu.options_menu, menu);
		
		// Get the SearchView and set the searchable configuration
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
			SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
			searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
			searchView.setIconifiedByDefault(false); 
		}	
		return true;
	}
	
	@Override
	public void onDestroy() {
		closeCursor();
		super.onDestroy();
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		dialog.dismiss();
		// Reload the topics and report when all of them are loaded
		if (15 == performSearch("Topic")) {
			Toast.makeText(appContext, appContext.getResources().getString(R.string.loading_finished),Toast.LENGTH_SHORT).show();
		}		
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		// Intents delivered to the running activity take the same path as the launching intent in
		// onCreate.
		handleIntent(intent);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		
		switch (item.getItemId()) {
		case R.id.search:
			onSearchRequested();
			break;
		case R.id.action_settings:
			Intent settingsIntent = new Intent();
			settingsIntent.setClassName(this, "learn.EnglishDictionaryPlaylist.SettingsActivity");
			startActivity(settingsIntent);
			break;
		case android.R.id.home:
			// The home button goes back to the topic list.
			performSearch("Topic");
			break;
		default:
			handled = false;
		}
		
		return handled;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
}
