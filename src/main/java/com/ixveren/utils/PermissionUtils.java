package com.ixveren.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/** Runtime permission checks. */
public final class PermissionUtils {

  /** The permissions a phone call needs. */
  public static final String[] CALL_PERMISSIONS = {Manifest.permission.CALL_PHONE};

  private PermissionUtils() {
  }

  public static boolean hasPermissions(Context context, String... permissions) {
    for (String permission : permissions) {
      if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
        return false;
      }
    }
    return true;
  }

  /** Whether the user should be told why any of the permissions is needed before asking again. */
  public static boolean shouldShowRationale(Activity activity, String... permissions) {
    for (String permission : permissions) {
      if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
        return true;
      }
    }
    return false;
  }

  /** Whether every result of a permission request is a grant (false for none). */
  public static boolean allGranted(int[] grantResults) {
    if (grantResults.length == 0) {
      return false;
    }
    for (int result : grantResults) {
      if (result != PackageManager.PERMISSION_GRANTED) {
        return false;
      }
    }
    return true;
  }
}
