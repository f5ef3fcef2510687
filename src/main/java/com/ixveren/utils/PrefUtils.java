package com.ixveren.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in user's settings, read from one SharedPreferences file that the sign-in fills. The file
 * name and the keys are public so that the sign-in writes what these getters read.
 */
public final class PrefUtils {

  /** The SharedPreferences file. */
  public static final String PREFS_NAME = "ixveren_prefs";

  public static final String KEY_BASE_URL = "BaseUrl";
  public static final String KEY_TOKEN = "Token";
  public static final String KEY_DB_CON = "DbCon";
  public static final String KEY_USER_TYPE = "UserType";
  public static final String KEY_USER_ID = "UserId";
  public static final String KEY_STUDENT_ID = "StudentId";
  public static final String KEY_TEACHER_ID = "TeacherId";
  public static final String KEY_ADMIN_ID = "AdminId";
  public static final String KEY_PARENT_ID = "ParentId";
  public static final String KEY_COORDINATOR_ID = "CoordinatorId";
  public static final String KEY_SCHOOL_CODE = "SchoolCode";
  public static final String KEY_SCHOOL_ID = "SchoolId";
  public static final String KEY_ENTITY = "Entity";
  public static final String KEY_ENTITY_ID = "EntityId";
  public static final String KEY_IS_COORDINATOR = "IsCoordinator";
  public static final String KEY_IS_LEAVE_ALLOWED = "IsLeaveAllowed";
  public static final String KEY_SESSION_START = "SessionStartDate";
  public static final String KEY_SESSION_END = "SessionEndDate";
  public static final String KEY_IS_EASY_FEE = "IsEasyFee";

  private PrefUtils() {
  }

  /** The preferences file. */
  public static SharedPreferences getPrefs(Context context) {
    return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
  }

  /** The server's base URL, ending with "/". */
  public static String getBaseUrl(Context context) {
    return getPrefs(context).getString(KEY_BASE_URL, "");
  }

  /** The value of the Authorization header. */
  public static String getToken(Context context) {
    return getPrefs(context).getString(KEY_TOKEN, "");
  }

  /** The school's database connection name, sent as "DbCon". */
  public static String getDbCon(Context context) {
    return getPrefs(context).getString(KEY_DB_CON, "");
  }

  /** The signed-in user's id. */
  public static String getUserId(Context context) {
    return getPrefs(context).getString(KEY_USER_ID, "");
  }

  /** The selected student's id. */
  public static String getStudentId(Context context) {
    return getPrefs(context).getString(KEY_STUDENT_ID, "");
  }

  /** The signed-in teacher's id. */
  public static String getTeacherId(Context context) {
    return getPrefs(context).getString(KEY_TEACHER_ID, "");
  }

  /** The admin id sent for parents. */
  public static String getAdminId(Context context) {
    return getPrefs(context).getString(KEY_ADMIN_ID, "");
  }

  /** The signed-in parent's id. */
  public static String getParentId(Context context) {
    return getPrefs(context).getString(KEY_PARENT_ID, "");
  }

  /** The coordinator id of a coordinating teacher. */
  public static String getCoordinatorId(Context context) {
    return getPrefs(context).getString(KEY_COORDINATOR_ID, "");
  }

  /** The school code, the folder of the school's files on the server. */
  public static String getSchoolCode(Context context) {
    return getPrefs(context).getString(KEY_SCHOOL_CODE, "");
  }

  /** The school's id. */
  public static String getSchoolId(Context context) {
    return getPrefs(context).getString(KEY_SCHOOL_ID, "");
  }

  /** The entity (kind of user) sent with works and notices. */
  public static String getEntity(Context context) {
    return getPrefs(context).getString(KEY_ENTITY, "");
  }

  /** The id of that entity. */
  public static String getEntityId(Context context) {
    return getPrefs(context).getString(KEY_ENTITY_ID, "");
  }

  /** First day of the school session, "MM/dd/yyyy", or "". */
  public static String getSessionStart(Context context) {
    return getPrefs(context).getString(KEY_SESSION_START, "");
  }

  /** Last day of the school session, "MM/dd/yyyy", or "". */
  public static String getSessionEnd(Context context) {
    return getPrefs(context).getString(KEY_SESSION_END, "");
  }

  /** The user type: 1 admin, 2 parent, 3 teacher (and other roles). */
  public static int getUserType(Context context) {
    return getPrefs(context).getInt(KEY_USER_TYPE, 0);
  }

  /** Whether the teacher is a coordinator. */
  public static boolean isCoordinator(Context context) {
    return getPrefs(context).getBoolean(KEY_IS_COORDINATOR, false);
  }

  /** Whether the school uses leave applications. */
  public static boolean isLeaveAllowed(Context context) {
    return getPrefs(context).getBoolean(KEY_IS_LEAVE_ALLOWED, false);
  }
}
