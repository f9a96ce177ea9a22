/*
 * Holds one launcher entry as LauncherStore reads and writes it: title, package, activity, type,
 * list position, icon and launch intent. The intent and its URI string are kept in step in both
 * directions, since setIntent derives the URI from the intent and setIntentUri parses the URI back
 * into an intent. LauncherStore rebuilds items through setIntentUri and stores only the URI
 * string.
 */
package com.fenvalix.dock.model;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.fenvalix.util.Logger;

import java.net.URISyntaxException;

public class LauncherItem {

	private String title;

	private String activity;

    private String packageName;

    private String intentUri;

	private Drawable drawable;

    private Bitmap icon;

    private Intent intent;

    private ItemType type;

    private int position;

    /**
     * Used when only a drawable and a package are known; type stays null until setType is called.
     */
    public LauncherItem(Drawable drawable, String packageName) {
		this.drawable = drawable;
        this.packageName = packageName;
	}

    public LauncherItem(ItemType type) {
        this.type = type;
    }

    public enum ItemType {
        LAUNCHER, SHORTCUT, CONTACT, EXCLUDE
    }

    public Drawable getDrawable() {
		return drawable;
	}

    public void setPosition(int position) {
        this.position = position;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
        // When the intent is null, intentUri keeps whatever value it had before.
        if (this.intent != null)
            this.intentUri = intent.toUri(0);
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    public void setType(ItemType type) {
        this.type = type;
    }

    public String getPackageName() {
		return packageName;
	}

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public String getTitle() {
        return title;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getActivity() {
        return activity;
    }

    /**
     * On a malformed URI the error is logged, and intent keeps its earlier value while intentUri
     * already holds the new string.
     */
    public void setIntentUri(String intentUri) {
        this.intentUri = intentUri;
        if (intentUri != null) {
            try {
                this.intent = Intent.getIntent(this.intentUri);
            } catch (URISyntaxException e) {
                Logger.logError(e);
            }
        }
    }

    public String getIntentUri() {
        return intentUri;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public Intent getIntent() {
        return intent;
    }

    public ItemType getType() {
        return type;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Titles of 13 or more characters become their first 12 plus "..", so a 20-character title
     * returns 14 characters; shorter titles come back unchanged, and title must be non-null.
     */
    public String getShortTitle() {
        return title.length() >= 13 ? (title.substring(0, 12) + "..") : title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
