/*
 * Shared base for screens whose candidates are installed activities. The list shows each
 * ResolveInfo in apps with its label and icon. A tap turns the entry into an item carrying its
 * icon, package, activity name, title and launch intent.
 */
package com.fenvalix.dock.launcher;

import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.fenvalix.util.BitmapUtils;
import com.fenvalix.dock.R;
import com.fenvalix.dock.model.LauncherItem;

public abstract class AbstractTaskInfoActivity extends AbstractLauncherActivity<ResolveInfo> {

	@Override
	public LauncherItem toItem(ResolveInfo task) {
		// The icon is converted to a bitmap. The intent is the package's launch intent, which
		// PackageManager returns as null for a package with no launcher entry.
		LauncherItem item = new LauncherItem(getItemType());

		item.setIcon(BitmapUtils.toBitmap(task.loadIcon(packageManager)));
		item.setPackageName(task.activityInfo.packageName);
		if (task.activityInfo.name != null) {
			item.setActivity(task.activityInfo.name);
		}
		item.setTitle(task.loadLabel(packageManager).toString());
		item.setIntent(packageManager.getLaunchIntentForPackage(task.activityInfo.packageName));

		return item;

	}

	@Override
	public ListAdapter createAdapter() {
		return createAppAdapter();
	}

	/**
	 * The adapter is backed directly by apps, so list positions are indexes into apps.
	 */
	public ArrayAdapter createAppAdapter() {
		return new ArrayAdapter<ResolveInfo>(this, R.layout.app_item, apps) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				LayoutInflater inflater = getLayoutInflater();
				View line = convertView;

				// Reuses the recycled row when one is given and inflates a new row only otherwise.
				if (line == null) {
					line = inflater.inflate(R.layout.app_item, parent, false);
				}

				ResolveInfo task = getItem(position);

				TextView appText = (TextView) line.findViewById(R.id.app_text);
				appText.setText(task.loadLabel(packageManager));

				ImageView appIcon = (ImageView) line.findViewById(R.id.app_icon);
				appIcon.setImageDrawable(task.loadIcon(packageManager));

				return line;
			}
		};
	}

}
