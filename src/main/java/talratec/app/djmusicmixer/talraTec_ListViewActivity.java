/*
 * Queries the media store for music, shows each title in a plain list, and keeps the track's file
 * path in the same cursor so that a click can return it.
 */
package talratec.app.djmusicmixer;

import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

/**
 * Lists the device's music by title. A pick ends it with RESULT_OK and the track's file path as
 * the extra "url"; back ends it with no data.
 */
public class talraTec_ListViewActivity extends ListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The selection keeps only rows whose IS_MUSIC value is not "0", sorted by title; DATA is
		// projected, although only TITLE is displayed, so onListItemClick can read the path.
		Cursor cursor = getContentResolver().query(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				new String[]{MediaStore.Audio.Media._ID,
						MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA},
				MediaStore.Audio.Media.IS_MUSIC + " != ?", new String[]{"0"},
				MediaStore.Audio.Media.TITLE);
		// A null cursor is not managed, and the adapter then gets null, which gives an empty list.
		if (cursor != null) {
			startManagingCursor(cursor);
		}
		setListAdapter(new SimpleCursorAdapter(this,
				android.R.layout.simple_list_item_1, cursor,
				new String[]{MediaStore.Audio.Media.TITLE},
				new int[]{android.R.id.text1}));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The adapter answers with its cursor already moved to the clicked row, so DATA is read
		// from that row.
		Cursor cursor = (Cursor) l.getItemAtPosition(position);
		Intent result = new Intent();
		result.putExtra("url", cursor.getString(cursor
				.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA)));
		setResult(RESULT_OK, result);
		finish();
	}
}
