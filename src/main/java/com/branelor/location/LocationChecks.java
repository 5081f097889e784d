package com.branelor.location;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.provider.Settings;

/**
 * Signs that a location may be faked.
 */
public class LocationChecks {
	private static final String MOCK_LOCATION_PERMISSION = "android.permission.ACCESS_MOCK_LOCATION";

	/**
	 * @return whether the location comes from a mock location provider
	 */
	public static boolean isSuspicious(Location location) {
		return location.isFromMockProvider();
	}

	/**
	 * @return whether mock locations are allowed in the developer settings
	 */
	public static boolean isSettingSuspicious(Context context) {
		return "1".equals(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION));
	}

	/**
	 * @return whether another installed app may provide mock locations
	 */
	public static boolean isEnvironmentSuspicious(Context context) {
		for (PackageInfo info : context.getPackageManager().getInstalledPackages(PackageManager.GET_PERMISSIONS)) {
			if (info.requestedPermissions != null && !info.packageName.equals(context.getPackageName())) {
				for (String permission : info.requestedPermissions) {
					if (MOCK_LOCATION_PERMISSION.equals(permission)) {
						return true;
					}
				}
			}
		}
		return false;
	}
}
