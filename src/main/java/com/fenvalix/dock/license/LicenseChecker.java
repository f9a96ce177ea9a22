package com.fenvalix.dock.license;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Process-wide singleton. setContext must run before the first check, or checkLicense fails on a
 * null context.
 */
public class LicenseChecker {

	private static final LicenseChecker INSTANCE = new LicenseChecker();

	private Context context;

	private boolean licensed = true;

	private boolean checked = false;

	public static LicenseChecker getInstance() {
		return INSTANCE;
	}

	public void setContext(Context context) {
		this.context = context;	}


	public void checkLicense() {
       // True only when both packages are signed with matching certificates; an uninstalled key
       // package gives no match.
       licensed = context.getPackageManager().checkSignatures(context.getPackageName(), "com.fenvalix.dock.full.key") == PackageManager.SIGNATURE_MATCH;
       checked = true;

		// The full PRO app is the app with other package name but signed with the same key.
	}

	public boolean isLicensed() {
        // Checks lazily once, then reuses the result.
        if (!checked) checkLicense(); 
		return licensed;
	}

}
