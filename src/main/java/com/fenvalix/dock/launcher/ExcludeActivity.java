/*
 * Lets the user pick apps to exclude, up to the exclude limit. Candidates are all activities that
 * answer ACTION_MAIN in any category and have a non-empty label, sorted by display name. The star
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

public class ExcludeActivity extends AbstractTaskInfoActivity {

	@Override
	public int getTitleRes() {
		return R.string.app_name_exclude;
	}

	@Override
	public LauncherItem.ItemType getItemType() {
		return LauncherItem.ItemType.EXCLUDE;
	}

	@Override
	public int getMaxItems() {
		return AppState.getInstance().getOrCreateSettings().getExcludeLimit();
	}

	@Override
	public void loadItems() {
		apps.clear();

		Intent mainIntent = new Intent(Intent.ACTION_MAIN);
		List<ResolveInfo> resolveInfos = AppState.getInstance().getContext().getPackageManager().queryIntentActivities(mainIntent, 0);

		for (final ResolveInfo resolve : resolveInfos) {
			// Entries without activity info, or with a null or empty label, are dropped.
			if (resolve != null && resolve.activityInfo != null) {
				CharSequence label = resolve.loadLabel(AppState.getInstance().getContext().getPackageManager());
				if (label != null && label.length() > 0) {
					apps.add(resolve);
				}
			}

		}
		// The sort uses this activity's package manager, while the query above uses the one from
		// AppState.
		Collections.sort(apps, new ResolveInfo.DisplayNameComparator(packageManager));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Button starButton = (Button) findViewById(R.id.button_star);
		starButton.setVisibility(View.GONE);
	}

}
