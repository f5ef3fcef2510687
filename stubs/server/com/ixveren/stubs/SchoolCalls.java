package com.ixveren.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Part of the stand-in school server (see {@link SchoolServer}): the answers to the calls, each
 * computed from the request and the signed-in user (found by the Authorization token) over the
 * data of {@link SchoolData}; {@link SchoolJson} writes the records as the app's models read them.
 */
final class SchoolCalls extends SchoolData {

  private static final DateTimeFormatter EFFECTIVE = pattern("MMM dd, yyyy");

  private final SchoolJson json = new SchoolJson(this);

  SchoolCalls(JsonObject data) {
    super(data);
  }

  /** Answers one call, or null when there is no such call. */
  JsonObject answer(String method, String authorization, JsonObject body) {
    if ("getFileUrl".equals(method)) {
      return fileUrl(body);
    }
    JsonObject user = userByToken(authorization);
    if (user == null) {
      return fail("Your session has expired. Please sign in again.");
    }
    if (body.has("DbCon") && !school().get("DbCon").getAsString().equals(text(body, "DbCon"))) {
      return fail("Unknown school database.");
    }
    switch (method) {
      case "getClasses": return classes(body);
      case "getTeacherClasses": return teacherClasses(body);
      case "getFreeTeachers": return freeTeachers(body);
      case "getStudentList": return studentList(body);
      case "searchStudentList": return searchStudents(body);
      case "getTimeTable": return teacherTimetable(body);
      case "getTeacherTimeTable": return classTimetable(body);
      case "getStudentTimeTable": return classTimetable(body);
      case "getWorks": return works(body, user);
      case "getNotices": return notices(body, user);
      case "getPreviousWorks": return previousWorks(body);
      case "getStudentWorks": return studentWorks(body);
      case "getWorkDetails": return workDetails(body);
      case "getNoticeDetails": return noticeDetails(body);
      case "updateWork": return updateWork(body);
      case "deleteWork": return delete("Works", num(body, "WorkId", 0), "Work");
      case "deleteNotice": return delete("Notices", num(body, "NoticeId", 0), "Notice");
      case "enableComment": return enableComment(body);
      case "approveWork": return approve(body, user, 1);
      case "rejectWork": return approve(body, user, 2);
      case "markWorkSeen": return markSeen("Works", num(body, "WorkId", 0), text(body, "StudentId"));
      case "markNoticeSeen":
        return markSeen("Notices", num(body, "NoticeId", 0), text(body, "Entity") + ":" + text(body, "Id"));
      case "getComments": return comments(body);
      case "addComment": return addComment(body);
      case "deleteComment": return deleteComment(body, user);
      case "deleteSubComment": return deleteReply(body, user);
      case "getDiarySummary": return diarySummary(body);
      case "getNoticeSummary": return noticeSummary(body);
      case "getSyllabusSummary": return syllabusSummary(body);
      case "getNotifications": return notifications(body);
      case "markNotificationRead": return markNotificationRead(body);
      case "getStudentPerformance": return studentPerformance(body, false);
      case "getTermStudentPerformance": return studentPerformance(body, true);
      case "getClassPerformance": return classPerformance(body, false);
      case "getTermClassPerformance": return classPerformance(body, true);
      case "changePassword": return changePassword(body, user);
      default: return null;
    }
  }

  // ---- classes, teachers, students, timetable ----

  private JsonObject classes(JsonObject body) {
    int categoryId = num(body, "CategoryId", -1);
    if (categoryId != -1 && find("Categories", categoryId) == null) {
      return fail("Category not found.");
    }
    List<JsonObject> classes;
    int coordinatorId = num(body, "Id", -1);
    if (coordinatorId == -1) {
      classes = items("Classes");
    } else {
      JsonObject teacher = teacherUser(String.valueOf(coordinatorId));
      if (teacher == null) {
        return fail("Coordinator not found.");
      }
      classes = coordinatedClasses(teacher);
    }
    JsonArray list = new JsonArray();
    for (JsonObject c : sortClasses(classes)) {
      if (categoryId == -1 || c.get("CategoryId").getAsInt() == categoryId) {
        list.add(json.classInfo(c, null));
      }
    }
    JsonObject answer = success();
    answer.add("Classes", list);
    answer.add("Categories", categories());
    return answer;
  }

  /** A teacher's own classes (TeacherId) or, with Id, a coordinator's (-1: all classes). */
  private JsonObject teacherClasses(JsonObject body) {
    if (!body.has("TeacherId")) {
      JsonObject answer = classes(body);
      if (isSuccess(answer)) {
        answer.add("TimeTableData", answer.get("Classes"));
      }
      return answer;
    }
    JsonObject teacher = find("Teachers", num(body, "TeacherId", 0));
    if (teacher == null) {
      return fail("Teacher not found.");
    }
    int categoryId = num(body, "CategoryId", -1);
    if (categoryId != -1 && find("Categories", categoryId) == null) {
      return fail("Category not found.");
    }
    List<JsonObject> teacherClasses = new ArrayList<>();
    for (JsonObject tc : items("TeacherClasses")) {
      JsonObject c = find("Classes", tc.get("ClassId").getAsInt());
      if (tc.get("TeacherId").getAsInt() == id(teacher)
          && (categoryId == -1 || c.get("CategoryId").getAsInt() == categoryId)) {
        teacherClasses.add(tc);
      }
    }
    teacherClasses.sort(Comparator.comparing((JsonObject tc) -> classOrder(find("Classes", tc.get("ClassId").getAsInt())))
        .thenComparing(tc -> tc.get("Id").getAsInt()));
    JsonArray list = new JsonArray();
    for (JsonObject tc : teacherClasses) {
      list.add(json.classInfo(find("Classes", tc.get("ClassId").getAsInt()), tc));
    }
    JsonObject answer = success();
    answer.add("TimeTableData", list);
    answer.add("Classes", list);
    answer.add("Categories", categories());
    return answer;
  }

  private JsonArray categories() {
    JsonArray list = new JsonArray();
    for (JsonObject category : items("Categories")) {
      list.add(json.category(category));
    }
    return list;
  }

  /** Teachers with at least one free period on the weekday (1 Monday .. 7 Sunday). */
  private JsonObject freeTeachers(JsonObject body) {
    int day = num(body, "Id", 0);
    if (day < 1 || day > 7) {
      return fail("Please choose a day.");
    }
    JsonArray list = new JsonArray();
    if (day <= 6) {
      int periods = data().getAsJsonArray("PeriodTimes").size();
      for (JsonObject teacher : items("Teachers")) {
        List<Integer> free = new ArrayList<>();
        for (int period = 1; period <= periods; period++) {
          if (periodOf(id(teacher), day, period) == null) {
            free.add(period);
          }
        }
        if (!free.isEmpty()) {
          list.add(json.freeTeacher(teacher, free));
        }
      }
    }
    JsonObject answer = success();
    answer.add("FreeTeachersInfo", list);
    return answer;
  }

  /** A class's students (ClassId -1: the whole school's), by roll number or by name. */
  private JsonObject studentList(JsonObject body) {
    int classId = num(body, "ClassId", 0);
    if (classId != -1 && find("Classes", classId) == null) {
      return fail("Class not found.");
    }
    List<JsonObject> students = new ArrayList<>();
    for (JsonObject student : items("Students")) {
      if (classId == -1 || student.get("ClassId").getAsInt() == classId) {
        students.add(student);
      }
    }
    if ("Name".equalsIgnoreCase(text(body, "SortBy"))) {
      students.sort(Comparator.comparing(s -> s.get("Name").getAsString().toLowerCase(Locale.US)));
    } else {
      students.sort(Comparator.comparing((JsonObject s) -> classOrder(find("Classes", s.get("ClassId").getAsInt())))
          .thenComparing(s -> s.get("RollNo").getAsInt()));
    }
    JsonArray list = new JsonArray();
    for (JsonObject student : students) {
      list.add(json.student(student));
    }
    JsonObject answer = success();
    answer.add("Students", list);
    return answer;
  }

  /** Students whose name holds the search string, within a teacher's classes when TeacherId is set. */
  private JsonObject searchStudents(JsonObject body) {
    String search = text(body, "Searchstring").trim().toLowerCase(Locale.US);
    if (search.isEmpty()) {
      return fail("Please enter name to search.");
    }
    List<Integer> classIds = null;
    int teacherId = num(body, "TeacherId", -1);
    if (teacherId != -1) {
      JsonObject teacher = find("Teachers", teacherId);
      if (teacher == null) {
        return fail("Teacher not found.");
      }
      classIds = new ArrayList<>();
      for (JsonObject tc : items("TeacherClasses")) {
        if (tc.get("TeacherId").getAsInt() == teacherId) {
          classIds.add(tc.get("ClassId").getAsInt());
        }
      }
      JsonObject user = teacherUser(String.valueOf(teacherId));
      if (bool(body, "IsCord") && user != null) {
        for (JsonObject c : coordinatedClasses(user)) {
          classIds.add(id(c));
        }
      }
    }
    List<JsonObject> found = new ArrayList<>();
    for (JsonObject student : items("Students")) {
      if (student.get("Name").getAsString().toLowerCase(Locale.US).contains(search)
          && (classIds == null || classIds.contains(student.get("ClassId").getAsInt()))) {
        found.add(student);
      }
    }
    found.sort(Comparator.comparing(s -> s.get("Name").getAsString().toLowerCase(Locale.US)));
    JsonArray list = new JsonArray();
    for (JsonObject student : found) {
      list.add(json.student(student));
    }
    JsonObject answer = success();
    answer.add("Students", list);
    return answer;
  }

  /** The week's periods of one teacher. */
  private JsonObject teacherTimetable(JsonObject body) {
    JsonObject teacher = find("Teachers", num(body, "TeacherId", 0));
    if (teacher == null) {
      return fail("Teacher not found.");
    }
    JsonArray list = new JsonArray();
    for (int day = 1; day <= 6; day++) {
      for (int period = 1; period <= data().getAsJsonArray("PeriodTimes").size(); period++) {
        JsonObject tc = periodOf(id(teacher), day, period);
        if (tc != null) {
          list.add(json.teacherPeriod(tc, day, period));
        }
      }
    }
    JsonObject answer = success();
    answer.add("TimeTableData", list);
    return answer;
  }

  /** The week's periods of one class (for a student, the student must be in that class). */
  private JsonObject classTimetable(JsonObject body) {
    JsonObject c = find("Classes", num(body, "ClassId", 0));
    if (c == null) {
      return fail("Class not found.");
    }
    if (body.has("StudentId")) {
      JsonObject student = find("Students", num(body, "StudentId", 0));
      if (student == null || student.get("ClassId").getAsInt() != id(c)) {
        return fail("Student not found in this class.");
      }
    }
    JsonArray list = new JsonArray();
    JsonArray week = data().getAsJsonObject("Week").getAsJsonArray(String.valueOf(id(c)));
    for (int day = 1; week != null && day <= week.size(); day++) {
      JsonArray periods = week.get(day - 1).getAsJsonArray();
      for (int period = 1; period <= periods.size(); period++) {
        JsonObject tc = find("TeacherClasses", periods.get(period - 1).getAsInt());
        if (tc != null) {
          list.add(json.classPeriod(tc, day, period));
        }
      }
    }
    JsonObject answer = success();
    answer.add("TimeTableData", list);
    return answer;
  }

  /** The teacher-class a teacher teaches in that period (day 1 Monday), or null. */
  private JsonObject periodOf(int teacherId, int day, int period) {
    JsonObject week = data().getAsJsonObject("Week");
    for (String classId : week.keySet()) {
      JsonArray days = week.getAsJsonArray(classId);
      if (day > days.size()) {
        continue;
      }
      JsonArray periods = days.get(day - 1).getAsJsonArray();
      if (period <= periods.size()) {
        JsonObject tc = find("TeacherClasses", periods.get(period - 1).getAsInt());
        if (tc != null && tc.get("TeacherId").getAsInt() == teacherId) {
          return tc;
        }
      }
    }
    return null;
  }

  // ---- works and notices ----

  private JsonObject works(JsonObject body, JsonObject user) {
    LocalDate from = parse(EFFECTIVE, text(body, "EffectiveDate"));
    if (from == null) {
      return fail("Invalid effective date.");
    }
    boolean all = "ALL".equalsIgnoreCase(text(body, "EffectiveText"));
    boolean pending = "PENDING".equalsIgnoreCase(text(body, "EffectiveText"));
    int studentId = num(body, "StudentId", 0);
    JsonObject student = find("Students", studentId);
    if (studentId > 0 && student == null) {
      return fail("Student not found.");
    }
    List<JsonObject> works = new ArrayList<>();
    for (JsonObject work : visibleWorks(student, user)) {
      if (all || !date(work, "Due").isBefore(from)
          && !(pending && student != null && contains(work.getAsJsonArray("SubmittedBy"), studentId))) {
        works.add(work);
      }
    }
    JsonArray list = new JsonArray();
    for (JsonObject work : chunk(works, num(body, "ChunkStart", -1), num(body, "ChunkSize", 20))) {
      list.add(json.work(work, student));
    }
    JsonObject answer = success();
    answer.add("Works", list);
    return answer;
  }

  private JsonObject notices(JsonObject body, JsonObject user) {
    LocalDate from = parse(EFFECTIVE, text(body, "EffectiveDate"));
    if (from == null) {
      return fail("Invalid effective date.");
    }
    boolean all = "ALL".equalsIgnoreCase(text(body, "EffectiveText"));
    int studentId = num(body, "StudentId", 0);
    JsonObject student = find("Students", studentId);
    if (studentId > 0 && student == null) {
      return fail("Student not found.");
    }
    List<JsonObject> notices = new ArrayList<>();
    for (JsonObject notice : items("Notices")) {
      if (noticeVisible(notice, student, user) && (all || !date(notice, "Day").isBefore(from))) {
        notices.add(notice);
      }
    }
    JsonArray list = new JsonArray();
    for (JsonObject notice : chunk(notices, num(body, "ChunkStart", -1), num(body, "ChunkSize", 20))) {
      list.add(json.notice(notice));
    }
    JsonObject answer = success();
    answer.add("Notices", list);
    return answer;
  }

  /** A class's works (TeacherClassId), newest first, a chunk at a time. */
  private JsonObject previousWorks(JsonObject body) {
    int teacherClassId = num(body, "TeacherClassId", 0);
    if (teacherClassId > 0 && find("TeacherClasses", teacherClassId) == null) {
      return fail("Class not found.");
    }
    List<JsonObject> works = new ArrayList<>();
    for (JsonObject work : items("Works")) {
      // A TeacherClassId of 0 names no class: no works.
      if (work.get("TeacherClassId").getAsInt() == teacherClassId) {
        works.add(work);
      }
    }
    JsonArray list = new JsonArray();
    for (JsonObject work : chunk(works, num(body, "ChunkStart", -1), num(body, "ChunkSize", 20))) {
      list.add(json.work(work, null));
    }
    JsonObject answer = success();
    answer.add("PrevWorks", list);
    return answer;
  }

  /** One student's works due from the effective date that the student has not submitted. */
  private JsonObject studentWorks(JsonObject body) {
    JsonObject student = find("Students", num(body, "StudentId", 0));
    if (student == null) {
      return fail("Student not found.");
    }
    LocalDate from = parse(EFFECTIVE, text(body, "EffectiveDate"));
    if (from == null) {
      return fail("Invalid effective date.");
    }
    JsonArray list = new JsonArray();
    for (JsonObject work : visibleWorks(student, null)) {
      if (!date(work, "Due").isBefore(from)
          && !contains(work.getAsJsonArray("SubmittedBy"), id(student))) {
        list.add(json.work(work, student));
      }
    }
    JsonObject report = new JsonObject();
    report.addProperty("Date", from.format(DAY));
    report.add("Works", list);
    JsonObject answer = success();
    answer.add("DayReport", report);
    return answer;
  }

  private JsonObject workDetails(JsonObject body) {
    JsonObject work = find("Works", num(body, "WorkId", 0));
    if (work == null) {
      return fail("Work not found.");
    }
    JsonObject answer = success();
    answer.add("Work", json.work(work, find("Students", num(body, "StudentId", 0))));
    return answer;
  }

  private JsonObject noticeDetails(JsonObject body) {
    JsonObject notice = find("Notices", num(body, "NoticeId", 0));
    if (notice == null) {
      return fail("Notice not found.");
    }
    JsonObject answer = success();
    answer.add("Notice", json.noticeDetails(notice));
    return answer;
  }

  private JsonObject updateWork(JsonObject body) {
    JsonObject work = find("Works", num(body, "WorkId", 0));
    if (work == null) {
      return fail("Work not found.");
    }
    if (text(body, "Description").trim().isEmpty()) {
      return fail("Please enter the description.");
    }
    work.addProperty("Description", text(body, "Description"));
    return success("Work updated successfully.");
  }

  private JsonObject delete(String list, int id, String what) {
    JsonObject item = find(list, id);
    if (item == null) {
      return fail(what + " not found.");
    }
    data().getAsJsonArray(list).remove(item);
    return success(what + " deleted successfully.");
  }

  private JsonObject enableComment(JsonObject body) {
    JsonObject work = find("Works", num(body, "Id", 0));
    if (work == null) {
      return fail("Work not found.");
    }
    work.addProperty("CommentEnabled", true);
    return success("Comments enabled.");
  }

  private JsonObject approve(JsonObject body, JsonObject user, int approval) {
    JsonObject work = find("Works", num(body, "WorkId", 0));
    if (work == null) {
      return fail("Work not found.");
    }
    if (user.get("UserTypeId").getAsInt() == 2) {
      return fail("Only the school can review works.");
    }
    work.addProperty("Approval", approval);
    return success(approval == 1 ? "Work approved." : "Work rejected.");
  }

  private JsonObject markSeen(String list, int id, String seenBy) {
    JsonObject item = find(list, id);
    if (item == null) {
      return fail("Not found.");
    }
    JsonArray seen = item.getAsJsonArray("SeenBy");
    if (!seen.contains(new JsonPrimitive(seenBy))) {
      seen.add(seenBy);
    }
    return success("Marked as seen.");
  }

  // ---- comments ----

  private JsonObject comments(JsonObject body) {
    String on = text(body, "CommentOn");
    JsonObject record = commentRecord(on, num(body, "Id", 0));
    if (record == null) {
      return fail("Record not found.");
    }
    int userType = num(body, "UserTypeId", 0);
    String loggedIn = text(body, "LoggedInId");
    JsonArray list = new JsonArray();
    for (JsonObject comment : items("Comments")) {
      if (comment.get("On").getAsString().equalsIgnoreCase(on)
          && comment.get("RecordId").getAsInt() == id(record)
          && (comment.get("IsPublic").getAsBoolean() || userType != 2
              || isAuthor(comment, userType, loggedIn))) {
        list.add(json.comment(comment));
      }
    }
    JsonObject answer = success();
    answer.add("Comments", list);
    return answer;
  }

  private JsonObject addComment(JsonObject body) {
    String on = text(body, "CommentOn");
    JsonObject record = commentRecord(on, num(body, "Id", 0));
    if (record == null) {
      return fail("Record not found.");
    }
    if (!record.get("CommentEnabled").getAsBoolean()) {
      return fail("Comments are not enabled.");
    }
    if (text(body, "Comment").trim().isEmpty()) {
      return fail("Please enter the comment.");
    }
    JsonObject comment = new JsonObject();
    comment.addProperty("Id", nextId("Comments"));
    comment.addProperty("On", on.toLowerCase(Locale.US));
    comment.addProperty("RecordId", id(record));
    comment.addProperty("UserTypeId", num(body, "UserTypeId", 0));
    comment.addProperty("UserId", text(body, "LoggedInId"));
    comment.addProperty("Text", text(body, "Comment").trim());
    comment.addProperty("Day", 0);
    comment.addProperty("Time", LocalTime.now().format(pattern("HH:mm")));
    comment.addProperty("IsPublic", !body.has("IsPublic") || bool(body, "IsPublic"));
    comment.add("Replies", new JsonArray());
    data().getAsJsonArray("Comments").add(comment);
    return success();
  }

  private JsonObject deleteComment(JsonObject body, JsonObject user) {
    JsonObject comment = find("Comments", num(body, "CommentId", 0));
    if (comment == null) {
      return fail("Comment not found.");
    }
    if (user.get("UserTypeId").getAsInt() != 1
        && !isAuthor(comment, num(body, "UserTypeId", 0), text(body, "LoggedInId"))) {
      return fail("You can delete only your own comment.");
    }
    data().getAsJsonArray("Comments").remove(comment);
    return success("Comment deleted.");
  }

  private JsonObject deleteReply(JsonObject body, JsonObject user) {
    int replyId = num(body, "SubCommentId", 0);
    for (JsonObject comment : items("Comments")) {
      for (JsonElement element : comment.getAsJsonArray("Replies")) {
        JsonObject reply = element.getAsJsonObject();
        if (id(reply) == replyId) {
          if (user.get("UserTypeId").getAsInt() != 1
              && !isAuthor(reply, num(body, "UserTypeId", 0), text(body, "LoggedInId"))) {
            return fail("You can delete only your own reply.");
          }
          comment.getAsJsonArray("Replies").remove(reply);
          return success("Reply deleted.");
        }
      }
    }
    return fail("Reply not found.");
  }

  private JsonObject commentRecord(String on, int id) {
    if ("work".equalsIgnoreCase(on)) {
      return find("Works", id);
    }
    return "notice".equalsIgnoreCase(on) ? find("Notices", id) : null;
  }

  private static boolean isAuthor(JsonObject comment, int userType, String userId) {
    return comment.get("UserTypeId").getAsInt() == userType
        && comment.get("UserId").getAsString().equals(userId);
  }

  // ---- planner, notice and syllabus summaries ----

  private JsonObject diarySummary(JsonObject body) {
    LocalDate day = parse(DAY, text(body, "AttendanceDate"));
    if (day == null) {
      return fail("Invalid date.");
    }
    JsonArray list = new JsonArray();
    for (JsonObject entry : items("Diary")) {
      if (date(entry, "Day").equals(day)) {
        list.add(json.diary(entry));
      }
    }
    JsonObject answer = success();
    answer.add("DairyInfo", list);
    return answer;
  }

  /** Notices that teachers gave for the day, in a coordinator's classes when CordId is set. */
  private JsonObject noticeSummary(JsonObject body) {
    LocalDate day = parse(DAY, text(body, "AttendanceDate"));
    if (day == null) {
      return fail("Invalid date.");
    }
    List<Integer> classIds = coordinatorClassIds(text(body, "CordId"));
    if (classIds == null) {
      return fail("Coordinator not found.");
    }
    JsonArray list = new JsonArray();
    for (JsonObject notice : items("Notices")) {
      if (notice.get("TeacherId").getAsInt() > 0 && date(notice, "Day").equals(day)
          && (classIds.isEmpty() || intersects(notice.getAsJsonArray("ClassIds"), classIds))) {
        list.add(json.notice(notice));
      }
    }
    JsonObject answer = success();
    answer.add("NoticeInfo", list);
    return answer;
  }

  private JsonObject syllabusSummary(JsonObject body) {
    LocalDate day = parse(DAY, text(body, "AttendanceDate"));
    if (day == null) {
      return fail("Invalid date.");
    }
    List<Integer> classIds = coordinatorClassIds(text(body, "CordId"));
    if (classIds == null) {
      return fail("Coordinator not found.");
    }
    JsonArray list = new JsonArray();
    for (JsonObject entry : items("SyllabusCovered")) {
      JsonObject tc = find("TeacherClasses", entry.get("TeacherClassId").getAsInt());
      if (date(entry, "Day").equals(day)
          && (classIds.isEmpty() || classIds.contains(tc.get("ClassId").getAsInt()))) {
        list.add(json.syllabus(entry));
      }
    }
    JsonObject answer = success();
    answer.add("SyllabusInfo", list);
    return answer;
  }

  /** The class ids a coordinator looks after; empty for -1 (all), null when unknown. */
  private List<Integer> coordinatorClassIds(String cordId) {
    List<Integer> ids = new ArrayList<>();
    if (cordId.isEmpty() || "-1".equals(cordId)) {
      return ids;
    }
    for (JsonObject user : items("Users")) {
      if (user.has("CoordinatorId") && user.get("CoordinatorId").getAsString().equals(cordId)) {
        for (JsonObject c : coordinatedClasses(user)) {
          ids.add(id(c));
        }
        return ids;
      }
    }
    return null;
  }

  // ---- notifications ----

  private JsonObject notifications(JsonObject body) {
    int categoryId = num(body, "CategoryId", -1);
    int statusId = num(body, "StatusId", -1);
    if (categoryId != -1 && (categoryId < 1 || categoryId > 4)) {
      return fail("Unknown category.");
    }
    int userType = num(body, "UserTypeId", 0);
    String userId = text(body, "UserId");
    List<JsonObject> found = new ArrayList<>();
    for (JsonObject item : items("Notifications")) {
      boolean read = item.get("Read").getAsBoolean();
      if (item.get("UserTypeId").getAsInt() == userType && item.get("UserId").getAsString().equals(userId)
          && (categoryId == -1 || item.get("CategoryId").getAsInt() == categoryId)
          && (statusId == -1 || read == (statusId == 1))) {
        found.add(item);
      }
    }
    JsonArray list = new JsonArray();
    for (JsonObject item : chunk(found, num(body, "ChunkStart", -1), num(body, "ChunkSize", 20))) {
      list.add(json.notification(item));
    }
    JsonObject answer = success();
    answer.add("RetreiveNotification", list);
    return answer;
  }

  private JsonObject markNotificationRead(JsonObject body) {
    JsonObject item = find("Notifications", num(body, "Id", 0));
    if (item == null) {
      return fail("Notification not found.");
    }
    item.addProperty("Read", true);
    return success("Marked as read.");
  }

  // ---- test results ----

  /**
   * A student's results: ListOfAllTest (of SubjectId when sent) and SubjectResults (the tests per
   * subject, subjects without tests left out).
   */
  private JsonObject studentPerformance(JsonObject body, boolean term) {
    JsonObject student = find("Students", num(body, "StudentId", 0));
    if (student == null) {
      return fail("Student not found.");
    }
    int subjectId = num(body, "SubjectId", -1);
    if (subjectId > 0 && find("Subjects", subjectId) == null) {
      return fail("Subject not found.");
    }
    String key = String.valueOf(id(student));
    JsonArray all = new JsonArray();
    JsonArray bySubject = new JsonArray();
    for (JsonObject subject : items("Subjects")) {
      if (subjectId > 0 && id(subject) != subjectId) {
        continue;
      }
      JsonArray list = new JsonArray();
      for (JsonObject test : tests(student.get("ClassId").getAsInt(), id(subject), term)) {
        if (test.getAsJsonObject("Marks").has(key)) {
          list.add(json.studentResult(test, test.getAsJsonObject("Marks").get(key).getAsInt()));
        }
      }
      if (list.size() > 0) {
        all.addAll(list);
        bySubject.add(json.subjectResults(subject, list));
      }
    }
    JsonObject answer = success();
    answer.add("ListOfAllTest", all);
    answer.add("SubjectResults", bySubject);
    return answer;
  }

  private JsonObject classPerformance(JsonObject body, boolean term) {
    JsonObject c = find("Classes", num(body, "ClassId", 0));
    if (c == null) {
      return fail("Class not found.");
    }
    int subjectId = num(body, "SubjectId", -1);
    if (subjectId > 0 && find("Subjects", subjectId) == null) {
      return fail("Subject not found.");
    }
    JsonArray list = new JsonArray();
    for (JsonObject test : tests(id(c), subjectId, term)) {
      list.add(json.classResult(test));
    }
    JsonObject answer = success();
    answer.add("ClassResults", list);
    return answer;
  }

  /** A class's tests, in date order, of one subject (all for -1), term exams or the others. */
  private List<JsonObject> tests(int classId, int subjectId, boolean term) {
    List<JsonObject> tests = new ArrayList<>();
    for (JsonObject test : items("Tests")) {
      if (test.get("ClassId").getAsInt() == classId
          && (subjectId <= 0 || test.get("SubjectId").getAsInt() == subjectId)
          && term == !test.get("Term").getAsString().isEmpty()) {
        tests.add(test);
      }
    }
    tests.sort(Comparator.comparing((JsonObject t) -> t.get("Day").getAsInt()).thenComparing(t -> id(t)));
    return tests;
  }

  // ---- password, file URLs ----

  private JsonObject changePassword(JsonObject body, JsonObject user) {
    if (!user.get("Password").getAsString().equals(text(body, "OldPassword"))) {
      return fail("The old password is not correct.");
    }
    String password = text(body, "NewPassword");
    if (password.trim().length() < 4) {
      return fail("The new password must have at least 4 characters.");
    }
    user.addProperty("Password", password);
    return success("Password changed successfully.");
  }

  /** The URL of a file the data names, in its folder (works, notices). */
  private JsonObject fileUrl(JsonObject body) {
    String name = text(body, "FileName");
    String code = school().get("SchoolCode").getAsString();
    if (!code.equals(text(body, "SchoolCode"))) {
      return fail("Unknown school.");
    }
    for (String folder : new String[] {"WorkImages", "NoticeImages"}) {
      if (hasFile(folder + "/" + code + "/" + name)) {
        return success(baseUrl + folder + "/" + code + "/" + name);
      }
    }
    return fail("File not found.");
  }

  /** The approved works of a student's class; without a student, the user's own (all for an admin). */
  private List<JsonObject> visibleWorks(JsonObject student, JsonObject user) {
    List<JsonObject> works = new ArrayList<>();
    for (JsonObject work : items("Works")) {
      JsonObject tc = find("TeacherClasses", work.get("TeacherClassId").getAsInt());
      if (student != null ? tc.get("ClassId").getAsInt() == student.get("ClassId").getAsInt()
          && work.get("Approval").getAsInt() == 1
          : user != null && (user.get("UserTypeId").getAsInt() == 1 || isTeacher(user, tc))) {
        works.add(work);
      }
    }
    return works;
  }

  /** Whether the student's parents (or, without a student, the user) may see the notice. */
  private boolean noticeVisible(JsonObject notice, JsonObject student, JsonObject user) {
    String entity = notice.get("EntityFor").getAsString();
    if (student != null) {
      return "All".equals(entity) || "Parents".equals(entity)
          || contains(notice.getAsJsonArray("ClassIds"), student.get("ClassId").getAsInt());
    }
    if (user.get("UserTypeId").getAsInt() == 1) {
      return true;
    }
    if ("All".equals(entity) || "Teachers".equals(entity)) {
      return true;
    }
    for (JsonObject tc : items("TeacherClasses")) {
      if (isTeacher(user, tc) && contains(notice.getAsJsonArray("ClassIds"), tc.get("ClassId").getAsInt())) {
        return true;
      }
    }
    return false;
  }
}
