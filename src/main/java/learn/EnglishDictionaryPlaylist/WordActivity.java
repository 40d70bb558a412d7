package learn.EnglishDictionaryPlaylist;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Shows the dictionary row named by the intent's data URI: its word and its definition.
 */
public class WordActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.word);

		Cursor cursor = managedQuery(getIntent().getData(), null, null, null, null);
		if (cursor == null) {
			finish();
			return;
		}
		((TextView) findViewById(R.id.word)).setText(cursor.getString(cursor.getColumnIndexOrThrow("suggest_text_1")));
		((TextView) findViewById(R.id.definition)).setText(cursor.getString(cursor.getColumnIndexOrThrow("suggest_text_2")));
	}
}
