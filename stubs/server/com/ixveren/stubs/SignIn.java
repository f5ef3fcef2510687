package com.ixveren.stubs;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.JsonObject;
import com.ixveren.utils.PrefUtils;

/**
 * Stand-in for the sign-in, which this part of the app does not hold: writes a user of the
 * stand-in server's data (see school.json, "Users") into the SharedPreferences that
 * {@link PrefUtils} reads, with the base URL of the running stand-in server.
 */
public final class SignIn {

  private SignIn() {
  }

  /**
   * Signs in the user of the given type: "admin" (user type 1), "parent" (2) or "teacher" (3).
   */
  public static void as(Context context, String baseUrl, String type) {
    JsonObject user = new SchoolServer().user(type);
    SharedPreferences.Editor prefs = PrefUtils.getPrefs(context).edit().clear();
    prefs.putString(PrefUtils.KEY_BASE_URL, baseUrl.endsWith("/") ? baseUrl : baseUrl + "/");
    prefs.putInt(PrefUtils.KEY_USER_TYPE, user.get("UserTypeId").getAsInt());
    prefs.putBoolean(PrefUtils.KEY_IS_COORDINATOR, user.get("IsCoordinator").getAsBoolean());
    prefs.putBoolean(PrefUtils.KEY_IS_LEAVE_ALLOWED, user.get("IsLeaveAllowed").getAsBoolean());
    prefs.putBoolean(PrefUtils.KEY_IS_EASY_FEE, user.get("IsEasyFee").getAsBoolean());
    String[][] keys = {
        {PrefUtils.KEY_TOKEN, "Token"}, {PrefUtils.KEY_DB_CON, "DbCon"},
        {PrefUtils.KEY_USER_ID, "UserId"}, {PrefUtils.KEY_STUDENT_ID, "StudentId"},
        {PrefUtils.KEY_TEACHER_ID, "TeacherId"}, {PrefUtils.KEY_ADMIN_ID, "AdminId"},
        {PrefUtils.KEY_PARENT_ID, "ParentId"}, {PrefUtils.KEY_COORDINATOR_ID, "CoordinatorId"},
        {PrefUtils.KEY_SCHOOL_CODE, "SchoolCode"}, {PrefUtils.KEY_SCHOOL_ID, "SchoolId"},
        {PrefUtils.KEY_ENTITY, "Entity"}, {PrefUtils.KEY_ENTITY_ID, "EntityId"},
        {PrefUtils.KEY_SESSION_START, "SessionStartDate"},
        {PrefUtils.KEY_SESSION_END, "SessionEndDate"}};
    for (String[] key : keys) {
      prefs.putString(key[0], user.has(key[1]) ? user.get(key[1]).getAsString() : "");
    }
    prefs.commit();
  }
}
