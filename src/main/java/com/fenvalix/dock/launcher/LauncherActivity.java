/*
 * Picks apps for the launcher gallery, up to the item limit. Candidates are activities with
 * ACTION_MAIN and CATEGORY_LAUNCHER that have activity info, sorted by display name. The star
 * filter button is hidden.
 */
package com.fenvalix.dock.launcher;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.fenvalix.dock.R;
import com.fenvalix.dock.app.AppState;
import com.fenvalix.dock.model.LauncherItem;

import java.util.Collections;
import java.util.List;

public class LauncherActivity extends AbstractTaskInfoActivity {

	@Override
	public int getTitleRes() {
		return R.string.app_name_launcher;
	}

	@Override
	public LauncherItem.ItemType getItemType() {
		return LauncherItem.ItemType.LAUNCHER;
	}

	@Override
	public int getMaxItems() {
		return AppState.getInstance().getOrCreateSettings().getItemLimit();
	}

	@Override
	public void loadItems() {
		apps.clear();

		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> resolveInfos = AppState.getInstance().getContext().getPackageManager().queryIntentActivities(mainIntent, 0);

		for (final ResolveInfo resolve : resolveInfos) {
			// Unlike the exclude screen, labels are not checked here, so entries with empty labels
			// stay in the list.
			if (resolve != null && resolve.activityInfo != null) {
				apps.add(resolve);
			}

		}
		Collections.sort(apps, new ResolveInfo.DisplayNameComparator(packageManager));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Button starButton = (Button) findViewById(R.id.button_star);
		starButton.setVisibility(View.GONE);
	}

}
