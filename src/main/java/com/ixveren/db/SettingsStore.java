package com.ixveren.db;

import android.content.Context;

import com.ixveren.utils.PrefUtils;

/** Reads the school's switches (such as "IsEasyFee") that the sign-in stores with the user's settings. */
public class SettingsStore {

  /** The stored switch, false when it is absent. */
  public boolean getBoolean(Context context, String key) {
    return PrefUtils.getPrefs(context).getBoolean(key, false);
  }
}
