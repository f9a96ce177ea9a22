/*
 * Builds shortcut items, up to the shortcut limit. The list shows activities that answer
 * ACTION_CREATE_SHORTCUT, and a tap starts the chosen one for a result, using the list position as
 * the request code. The returned shortcut intent, name and icon become an item inserted at the
 * gallery selection.
 */
package com.fenvalix.dock.launcher;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;

import com.fenvalix.util.BitmapUtils;
import com.fenvalix.util.Logger;
import com.fenvalix.dock.R;
import com.fenvalix.dock.app.AppState;
import com.fenvalix.dock.model.LauncherItem;

import java.io.ByteArrayOutputStream;
import java.util.Collections;
import java.util.List;

public class ShortcutActivity extends AbstractTaskInfoActivity {

	@Override
	public int getTitleRes() {
		return R.string.app_name_shortcut;
	}

	@Override
	public LauncherItem.ItemType getItemType() {
		return LauncherItem.ItemType.SHORTCUT;
	}

	@Override
	public int getMaxItems() {
		return AppState.getInstance().getOrCreateSettings().getShortcutLimit();
	}

	@Override
	public void loadItems() {
		apps.clear();

		Intent mainIntent = new Intent(Intent.ACTION_CREATE_SHORTCUT);
		List<ResolveInfo> resolveInfos = getPackageManager().queryIntentActivities(mainIntent, 0);

		for (final ResolveInfo resolve : resolveInfos) {
			if (resolve != null && resolve.activityInfo != null) {
				apps.add(resolve);
			}

		}
		Collections.sort(apps, new ResolveInfo.DisplayNameComparator(packageManager));
	}

	/**
	 * requestCode is the list position the pick came from, so apps.get(requestCode) finds the
	 * source app. Any result carrying a shortcut intent is used, whatever resultCode is.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A result without a shortcut intent is ignored, and so is a pick that returns no data.
		if (data != null && data.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT) != null) {
			Bitmap bitmap = null;
			final String title = data.getStringExtra(Intent.EXTRA_SHORTCUT_NAME);
			final Intent content = (Intent) data.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);

			// The icon is chosen in this order: a bitmap extra first, then an icon resource looked
			// up by its qualified name in the package that owns it, then the source app's own
			// icon. A resource that is not a bitmap drawable leaves the bitmap null, so the next
			// choice is used.
			if (data.getExtras() != null) {
				if (data.getExtras().get(Intent.EXTRA_SHORTCUT_ICON) != null) {
					bitmap = (Bitmap) data.getExtras().get(Intent.EXTRA_SHORTCUT_ICON);
				}
				if (bitmap == null && data.getExtras().getParcelable(Intent.EXTRA_SHORTCUT_ICON_RESOURCE) != null) {
					Parcelable parcelable = data.getExtras().getParcelable(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
					if (parcelable != null && parcelable instanceof Intent.ShortcutIconResource) {
						Intent.ShortcutIconResource resource = (Intent.ShortcutIconResource) parcelable;
						try {
							Resources resources = getPackageManager().getResourcesForApplication(resource.packageName);
							if (resources != null) {
								Drawable drawable = resources.getDrawable(resources.getIdentifier(resource.resourceName, null, null));
								if (drawable instanceof BitmapDrawable) {
									bitmap = ((BitmapDrawable) drawable).getBitmap();
								}
							}
						} catch (PackageManager.NameNotFoundException e) {
							Logger.logError(e);
						}
					}
				}
			}

			if (bitmap == null) {
				bitmap = BitmapUtils.toBitmap(apps.get(requestCode).loadIcon(packageManager));
			}

			// The bitmap is written out as PNG and decoded again into a new bitmap. If that fails,
			// the error is logged and the earlier bitmap is kept.
			try {
				ByteArrayOutputStream bas = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, bas);
				bitmap = BitmapFactory.decodeByteArray(bas.toByteArray(), 0, bas.toByteArray().length);
			} catch (Exception e) {
				Logger.logError(e);
			}

			LauncherItem item = new LauncherItem(getItemType());

			item.setPackageName(apps.get(requestCode).activityInfo.packageName);
			// A null bitmap is passed to getBitmapOrDefault as is.
			item.setIcon(BitmapUtils.getBitmapOrDefault(bitmap));
			// The shortcut intent is stored both as a URI string and as the Intent itself.
			item.setIntentUri(content.toUri(0));
			item.setIntent(content);
			item.setTitle(title);

			addItem(item, selectedIndex);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Button starButton = (Button) findViewById(R.id.button_star);
		starButton.setVisibility(View.GONE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (parent.equals(appListView)) {
			// A new adapter over apps returns the same entry the list shows at this position.
			ArrayAdapter adapter = createAppAdapter();
			ResolveInfo app = (ResolveInfo) adapter.getItem(position);

			Intent pickIntent = new Intent(Intent.ACTION_CREATE_SHORTCUT);
			pickIntent.setPackage(app.activityInfo.packageName);
			if (app.activityInfo != null) {
				// Setting the class name targets the exact activity that was picked, not just any
				// match in the package.
				pickIntent.setClassName(app.activityInfo.packageName, app.activityInfo.name);
			}
			startActivityForResult(pickIntent, position);
		} else {
			// Taps anywhere else go to the base class, which acts only on list taps.
			super.onItemClick(parent, view, position, id);
		}
	}

}
