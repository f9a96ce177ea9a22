/*
 * Lists contacts that have a photo, optionally only starred ones, ordered by display name, and
 * turns a picked contact into an item with its photo and contact URI. loadItems stores the query
 * cursor in a field that createAdapter then wraps, so the two must run in that order. The star
 * toggle flips the filter and repeats both steps.
 */
package com.fenvalix.dock.launcher;

import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ToggleButton;

import com.fenvalix.util.BitmapUtils;
import com.fenvalix.dock.R;
import com.fenvalix.dock.app.AppState;
import com.fenvalix.dock.launcher.contacts.ContactPhotoAdapter;
import com.fenvalix.dock.model.LauncherItem;

public class ContactActivity extends AbstractLauncherActivity<Cursor> {

	private Cursor cursor;

	private boolean showStarredOnly = false;

	private ToggleButton starButton;

	@Override
	public int getTitleRes() {
		return R.string.app_name_contacts;
	}

	@Override
	public LauncherItem toItem(Cursor cursor) {
		// The URI is built from the row's _ID. It is used both to read the photo and as the
		// "contact_uri" extra, which is stored as a string on an intent that has no action.
		Uri contactPhotoUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, cursor.getLong(cursor.getColumnIndex(ContactsContract.Contacts._ID)));
		LauncherItem item = new LauncherItem(getItemType());

		item.setIcon(BitmapUtils.addShadowBorder(BitmapFactory.decodeStream(ContactsContract.Contacts.openContactPhotoInputStream(getContentResolver(), contactPhotoUri))));
		item.setTitle(cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)));
		Intent intent = new Intent();
		intent.putExtra("contact_uri", contactPhotoUri.toString());
		item.setIntent(intent);

		return item;
	}

	@Override
	public LauncherItem.ItemType getItemType() {
		return LauncherItem.ItemType.CONTACT;
	}

	@Override
	public int getMaxItems() {
		return AppState.getInstance().getOrCreateSettings().getItemLimit();
	}

	@Override
	public void loadItems() {
		// Example: with the star filter on, the selection becomes PHOTO_ID > 0 and STARRED = 1.
		String where = ContactsContract.Contacts.PHOTO_ID + " > 0";
		if (showStarredOnly) {
			where += " and " + ContactsContract.Contacts.STARRED + " = 1";
		}
		// managedQuery ties the cursor's lifetime to this activity.
		cursor = managedQuery(ContactsContract.Contacts.CONTENT_URI, new String[] { ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.PHOTO_ID,
				ContactsContract.Contacts.STARRED }, where, null, ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
	}

	@Override
	public ListAdapter createAdapter() {
		return new ContactPhotoAdapter(this, cursor);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		starButton = (ToggleButton) findViewById(R.id.button_star);
		starButton.setVisibility(View.VISIBLE);

		starButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showStarredOnly = !showStarredOnly;

				// The toggle has already changed its checked state when the click arrives, so the
				// star drawable follows the new state.
				if (starButton.isChecked()) {
					starButton.setBackgroundDrawable(getResources().getDrawable(android.R.drawable.btn_star_big_on));
				} else {
					starButton.setBackgroundDrawable(getResources().getDrawable(android.R.drawable.btn_star_big_off));
				}

				// Here the query runs on the UI thread, unlike the load in onResume. Afterwards
				// the gallery is refreshed and the list gets a new adapter over the new cursor.
				loadItems();

				runOnUiThread(new Runnable() {
					public void run() {
						getGalleryAdapter().notifyDataSetChanged();
					}
				});

				runOnUiThread(new Runnable() {
					public void run() {
						listAdapter = createAdapter();
						getAppListView().setAdapter(listAdapter);

					}
				});
			}
		});

	}

}
