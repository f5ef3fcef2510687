/*
 * Describes the school server's endpoints as a Retrofit interface, which ApiClient turns into the
 * object returned by getApiService. Every call sends the caller's token verbatim in the
 * Authorization header, except getFileUrl, which sends none. The caller builds the JsonObject
 * body, and the Gson converter writes it as the request JSON. Each method only returns an
 * unstarted Call; nothing is sent until the caller executes or enqueues it. ApiClient's executor
 * delivers the enqueue callbacks on the main thread.
 */
package com.ixveren.api;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * The school server's calls. Each posts a JSON object to the path named after the method and answers a
 * JSON object with "Status", "Message" and the data fields of the call.
 */
public interface ApiService {

  @POST("addComment")
  Call<JsonObject> addComment(@Header("Authorization") String token, @Body JsonObject body);

  /**
   * The token string becomes the header value unchanged, so any scheme prefix the server expects
   * must already be part of it.
   */
  @POST("approveWork")
  Call<JsonObject> approveWork(@Header("Authorization") String token, @Body JsonObject body);

  @POST("changePassword")
  Call<JsonObject> changePassword(@Header("Authorization") String token, @Body JsonObject body);

  @POST("deleteComment")
  Call<JsonObject> deleteComment(@Header("Authorization") String token, @Body JsonObject body);

  @POST("deleteNotice")
  Call<JsonObject> deleteNotice(@Header("Authorization") String token, @Body JsonObject body);

  @POST("deleteSubComment")
  Call<JsonObject> deleteSubComment(@Header("Authorization") String token, @Body JsonObject body);

  @POST("deleteWork")
  Call<JsonObject> deleteWork(@Header("Authorization") String token, @Body JsonObject body);

  @POST("enableComment")
  Call<JsonObject> enableComment(@Header("Authorization") String token, @Body JsonObject body);

  /**
   * The read calls are POSTs too, so their filters travel in the JSON body rather than in a query
   * string.
   */
  @POST("getClassPerformance")
  Call<JsonObject> getClassPerformance(@Header("Authorization") String token, @Body JsonObject body);

  @POST("getClasses")
  Call<JsonObject> getClasses(@Header("Authorization") String token, @Body JsonObject body);

  @POST("getComments")
  Call<JsonObject> getComments(@Header("Authorization") String token, @Body JsonObject body);

  @POST("getDiarySummary")
  Call<JsonObject> getDiarySummary(@Header("Authorization") String token, @Body JsonObject body);

  @POST("getFreeTeachers")
  Call<JsonObject> getFreeTeachers(@Header("Authorization") String token, @Body JsonObject body);

  @POST("getNoticeDetails")
  Call<JsonObject> getNoticeDetails(@Header("Authorization") String token, @Body JsonObject body);

  @POST("getNoticeSummary")
  Call<JsonObject> getNoticeSummary(@Header("Authorization") String token, @Body JsonObject body);

  @POST("getNotices")
  Call<JsonObject> getNotices(@Header("Authorization") String token, @Body JsonObject body);

  @POST("getNotifications")
  Call<JsonObject> getNotifications(@Header("Authorization") String token, @Body JsonObject body);

  @POST("getPreviousWorks")
  Call<JsonObject> getPreviousWorks(@Header("Authorization") String token, @Body JsonObject body);

  @POST("getStudentList")
  Call<JsonObject> getStudentList(@Header("Authorization") String token, @Body JsonObject body);

  @POST("getStudentPerformance")
  Call<JsonObject> getStudentPerformance(@Header("Authorization") String token, @Body JsonObject body);

  @POST("getStudentTimeTable")
  Call<JsonObject> getStudentTimeTable(@Header("Authorization") String token, @Body JsonObject body);

  @POST("getStudentWorks")
  Call<JsonObject> getStudentWorks(@Header("Authorization") String token, @Body JsonObject body);

  @POST("getSyllabusSummary")
  Call<JsonObject> getSyllabusSummary(@Header("Authorization") String token, @Body JsonObject body);

  @POST("getTeacherClasses")
  Call<JsonObject> getTeacherClasses(@Header("Authorization") String token, @Body JsonObject body);

  @POST("getTeacherTimeTable")
  Call<JsonObject> getTeacherTimeTable(@Header("Authorization") String token, @Body JsonObject body);

  @POST("getTermClassPerformance")
  Call<JsonObject> getTermClassPerformance(@Header("Authorization") String token, @Body JsonObject body);

  @POST("getTermStudentPerformance")
  Call<JsonObject> getTermStudentPerformance(@Header("Authorization") String token, @Body JsonObject body);

  @POST("getTimeTable")
  Call<JsonObject> getTimeTable(@Header("Authorization") String token, @Body JsonObject body);

  @POST("getWorkDetails")
  Call<JsonObject> getWorkDetails(@Header("Authorization") String token, @Body JsonObject body);

  @POST("getWorks")
  Call<JsonObject> getWorks(@Header("Authorization") String token, @Body JsonObject body);

  /**
   * Retrofit calls onResponse for any HTTP reply and leaves body() null when the code is not 2xx.
   * Callers of these calls must check that first and then the Status field, because a refusal can
   * arrive as a normal response.
   */
  @POST("markNoticeSeen")
  Call<JsonObject> markNoticeSeen(@Header("Authorization") String token, @Body JsonObject body);

  @POST("markNotificationRead")
  Call<JsonObject> markNotificationRead(@Header("Authorization") String token, @Body JsonObject body);

  @POST("markWorkSeen")
  Call<JsonObject> markWorkSeen(@Header("Authorization") String token, @Body JsonObject body);

  @POST("rejectWork")
  Call<JsonObject> rejectWork(@Header("Authorization") String token, @Body JsonObject body);

  @POST("searchStudentList")
  Call<JsonObject> searchStudentList(@Header("Authorization") String token, @Body JsonObject body);

  /**
   * A Call can be executed or enqueued only once, so a retry needs clone() or a fresh call to this
   * method.
   */
  @POST("updateWork")
  Call<JsonObject> updateWork(@Header("Authorization") String token, @Body JsonObject body);

  /** Resolves a stored file name to a URL the device can open; sent without a token. */
  @POST("getFileUrl")
  Call<JsonObject> getFileUrl(@Body JsonObject body);
}
