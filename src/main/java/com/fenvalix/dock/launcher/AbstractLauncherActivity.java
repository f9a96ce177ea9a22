/*
 * Base screen for choosing launcher items of one type. It shows a list of candidates next to a
 * gallery of the items already chosen. Subclasses supply the item type, the item limit, the
 * candidate loading, the list adapter and the conversion from a candidate of type T to a
 * LauncherItem. On resume, candidates load off the UI thread while saved items fill the gallery
 * list. Tapping a candidate inserts it at the gallery selection, and Save writes the list to the
 * store and closes the screen. The list items and the index selectedIndex tie the gallery, the
 * buttons and the list clicks together.
 */
package com.fenvalix.dock.launcher;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvalix.util.Logger;
import com.fenvalix.dock.R;
import com.fenvalix.dock.app.AppState;
import com.fenvalix.dock.license.LicenseChecker;
import com.fenvalix.dock.model.LauncherItem;
import com.fenvalix.dock.ui.GalleryAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractLauncherActivity<T> extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Candidate apps that subclass loadItems implementations clear and refill, and that the
	 * task-info list adapter displays.
	 */
	protected List<ResolveInfo> apps = new ArrayList<ResolveInfo>();
	protected PackageManager packageManager;
	protected ActivityManager activityManager;
	protected ListView appListView;
	protected ListAdapter listAdapter;
	protected GalleryAdapter galleryAdapter;
	/**
	 * Chosen items in gallery order. This list object is passed to the gallery adapter in onCreate
	 * and is only ever changed in place, with each change followed by notifyDataSetChanged.
	 */
	protected List<LauncherItem> items;
	protected Gallery gallery;
	/**
	 * The gallery position selected last. New items are inserted here and Delete removes the item
	 * here. It becomes -1 when the last item is removed.
	 */
	protected int selectedIndex = 0;

	private LinearLayout licenseBox;
	private Button licenseButton;
	private Button saveButton;

	private Button deleteButton;
	private Button clearButton;

	private ProgressDialog progressDialog;
	/**
	 * Image and caption of the last selected gallery cell, kept so the next selection can shrink
	 * that image and clear its caption.
	 */
	private View previousImage;
	private TextView previousCaption;

	public abstract int getTitleRes();

	public abstract LauncherItem.ItemType getItemType();

	public abstract int getMaxItems();

	/**
	 * Called from onResume on a background thread, so implementations must fill their data without
	 * touching views.
	 */
	public abstract void loadItems();

	public abstract ListAdapter createAdapter();

	/**
	 * Converts one entry of listAdapter into an item. It is called from onItemClick with the entry
	 * that was tapped.
	 */
	public abstract LauncherItem toItem(T info);

	/**
	 * The selection moves to the item that slid into the removed slot, or to the new last item
	 * when the tail was removed. Example: with three items, removing index 2 leaves two items and
	 * selects index 1. Removing the only item sets selectedIndex to -1, which selectPosition
	 * treats as no selection. An index at or beyond the size is ignored.
	 */
	protected void removeItem(final int index) {
		if (index < items.size()) {
			items.remove(index);
			if (index < items.size()) {
				selectedIndex = index;
				selectPosition(selectedIndex);
			} else {
				selectedIndex = items.size() - 1;
				selectPosition(selectedIndex);
			}
		}
	}

	private void selectPosition(final int position) {
		// Runs 500 ms later, after the adapter has been told the data changed.
		gallery.postDelayed(new Runnable() {
			@Override
			public void run() {
				galleryAdapter.notifyDataSetChanged();
				// For a target in range, the gallery first moves to a neighbour (the next item,
				// else the previous one, else no selection) and then to the target, so the
				// selection changes even when the target index is unchanged. A target out of
				// range, such as -1 after the list is emptied, clears the selection instead.
				// Errors from setSelection are swallowed.
				if (position >= 0 && position <= galleryAdapter.getCount() - 1) {
					if (position + 1 < galleryAdapter.getCount()) {
						gallery.setSelection(position + 1, true);
					} else if (position - 1 >= 0) {
						gallery.setSelection(position - 1, true);
					} else {
						try {
							gallery.setSelection(-1);
						} catch (Exception e) {
						}
					}

					try {
						gallery.setSelection(position, true);
					} catch (Exception e) {
					}
				} else {
					try {
						gallery.setSelection(-1);
					} catch (Exception e) {
					}
				}

			}
		}, 500l);

	}

	public GalleryAdapter getGalleryAdapter() {
		return galleryAdapter;
	}

	/**
	 * The position is clamped to the range 0 to size. When the list already holds getMaxItems
	 * items, the item at that position is replaced, or the last item is dropped if the position is
	 * past the end. Example: with a limit of 4 and four items, position 2 removes index 2 and
	 * inserts there, while position 6 drops index 3 and appends at 3.
	 */
	protected void addItem(LauncherItem item, int position) {
		if (position < 0) {
			position = 0;
		}

		if (items.size() >= getMaxItems()) {
			if (position < items.size()) {
				items.remove(position);
			} else {
				items.remove(items.size() - 1);
			}
		}

		if (position > items.size()) {
			position = items.size();
		}

		items.add(position, item);

		selectPosition(position);

	}

	public ListView getAppListView() {
		return appListView;
	}

	/**
	 * Builds a new indeterminate, non-cancelable dialog on each call and keeps it in the field, so
	 * hideProgress dismisses only the latest one. A failure to show it is ignored.
	 */
	protected void showProgress(final String message) {
		runOnUiThread(new Runnable() {
			public void run() {
				progressDialog = new ProgressDialog(AbstractLauncherActivity.this);
				progressDialog.setMessage(message);
				progressDialog.setCancelable(false);
				progressDialog.setIndeterminate(true);
				try {
					progressDialog.show();
				} catch (Throwable e) {
				}
			}
		});
	}

	/**
	 * If no dialog was ever shown, the field is null, so dismiss throws and the exception is
	 * swallowed.
	 */
	protected void hideProgress() {
		runOnUiThread(new Runnable() {
			public void run() {
				try {
					progressDialog.dismiss();
				} catch (Exception e) {
				}
			}
		});
	}

	private void saveItems() {
		Logger.logInfo("Saving...");
		AppState.getStore().saveItems(getItemType(), getItems());
	}

	/**
	 * Stored items load only when the list is empty, so coming back to the screen keeps unsaved
	 * changes and does not add duplicates.
	 */
	protected void loadSavedItems() {
		if (items.size() == 0) {
			items.addAll(AppState.getStore().getItems(getItemType()));
		}
	}

	public List<LauncherItem> getItems() {
		return items;
	}

	@Override
	public void onClick(View v) {
		if (saveButton.equals(v)) {
			// Save runs the store write and finish() off the UI thread while a progress dialog is
			// shown.
			new AsyncTask<Object, Integer, Object>() {

				@Override
				protected Object doInBackground(Object... params) {
					saveItems();
					finish();
					return null;
				}

				@Override
				protected void onPostExecute(Object result) {
					hideProgress();
				}

				@Override
				protected void onPreExecute() {
					showProgress(getResources().getString(R.string.saving));
				}
			}.execute(new Object());

		} else if (clearButton.equals(v)) {
			// Clear empties only the gallery list. Nothing reaches the store until Save.
			items.clear();
			galleryAdapter.notifyDataSetChanged();
		} else if (deleteButton.equals(v)) {
			// Delete needs a valid selection, because selectedIndex can be -1 or out of date after
			// Clear.
			if (items.size() > 0 && selectedIndex < items.size()) {
				removeItem(selectedIndex);
			}
		} else if (licenseButton.equals(v)) {
			try {
				// Opens the store page for the license key. If no app can start it, the failure is
				// ignored.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.fenvalix.dock.full.key")));
			} catch (Exception e) {
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must exist before the gallery adapter is built, since the adapter is given this list.
		items = new ArrayList<LauncherItem>();

		setTitle(getTitleRes());
		setContentView(R.layout.launcher);

		// Both services come from the context held by AppState, not from this activity.
		packageManager = AppState.getInstance().getContext().getPackageManager();
		activityManager = (ActivityManager) AppState.getInstance().getContext().getSystemService(Context.ACTIVITY_SERVICE);

		gallery = (Gallery) findViewById(R.id.gallery);

		galleryAdapter = new GalleryAdapter(this, items);
		gallery.setAdapter(galleryAdapter);
		gallery.setOnItemClickListener(this);
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				ImageView image = (ImageView) parent.getSelectedView().findViewById(R.id.gallery_image);
				TextView caption = (TextView) parent.getSelectedView().findViewById(R.id.gallery_caption);

				// Animations run only from the second selection on: the new cell scales up and the
				// old one scales down. Only the selected cell keeps a caption, and positions
				// outside items get an empty caption.
				if (previousImage != null) {
					image.setAnimation(AnimationUtils.loadAnimation(AbstractLauncherActivity.this, R.anim.upscale));
					previousImage.setAnimation(AnimationUtils.loadAnimation(AbstractLauncherActivity.this, R.anim.downscale));
					if (position < items.size()) {
						caption.setText(items.get(position).getTitle());
					} else {
						caption.setText("");
					}
					previousCaption.setText("");
				}
				previousImage = image;
				previousCaption = caption;
				selectedIndex = position;

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		saveButton = (Button) findViewById(R.id.button_launcher_save);
		saveButton.setOnClickListener(this);

		deleteButton = (Button) findViewById(R.id.button_launcher_delete);
		deleteButton.setOnClickListener(this);

		licenseButton = (Button) findViewById(R.id.license_button);
		licenseButton.setOnClickListener(this);

		licenseBox = (LinearLayout) findViewById(R.id.license_box);

		// The license box stays hidden for classes whose name contains that substring and for
		// licensed users.
		if (!(getClass().getCanonicalName().contains("ddock")) && !LicenseChecker.getInstance().isLicensed()) {
			licenseBox.setVisibility(View.VISIBLE);
		}

		clearButton = (Button) findViewById(R.id.button_launcher_clear);
		clearButton.setOnClickListener(this);

		// fill in the item limit shown in the license text
		TextView licenseText = (TextView) findViewById(R.id.license_text);
		licenseText.setText(getResources().getString(R.string.license_launcher_limit).replace(" X ", " 4 "));

		appListView = (ListView) findViewById(R.id.list_apps);
		appListView.setOnItemClickListener(this);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only taps on the app list add items; gallery taps also reach this listener but do
		// nothing here. The new item goes in at the current gallery selection, following addItem's
		// limit rules.
		if (parent.equals(appListView)) {
			addItem(toItem((T) listAdapter.getItem(position)), selectedIndex);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Candidates load in the background; saved items join the gallery's list, and adapters are
		// set, on the UI thread. When done, the gallery selection resets to the first item.
		new AsyncTask<Object, Integer, Object>() {

			@Override
			protected Object doInBackground(Object... params) {

				loadItems();

				runOnUiThread(new Runnable() {
					public void run() {
						// The two posts run in order on the UI thread, so the saved items are in
						// place before the list adapter is created.
						loadSavedItems();
						getGalleryAdapter().notifyDataSetChanged();
					}
				});

				runOnUiThread(new Runnable() {
					public void run() {
						listAdapter = createAdapter();
						getAppListView().setAdapter(listAdapter);

					}
				});

				return null;
			}

			@Override
			protected void onPostExecute(Object result) {
				hideProgress();
				selectedIndex = 0;
				selectPosition(selectedIndex);
			}

			@Override
			protected void onPreExecute() {
				showProgress(getResources().getString(R.string.loading));
			}

		}.execute(new Object());

		// Runs on every resume, separately from the load task.
		AppState.getInstance().getOrCreateSettings().rebuildGradients();

	}

	@Override
	protected void onStop() {
		super.onStop();
		// Dismisses any dialog still open when the screen stops during a load or a save.
		hideProgress();
	}

}
