/*
 * Builds fresh JsonObjects from the records of the shared SchoolData, resolving each
 * TeacherClasses, Classes, Subjects or Teachers id through SchoolData.find and copying the chosen
 * fields under the output key names. Day offsets become dates through SchoolData.date; the time
 * comes from the record's Time field, is fixed at 10:00 for tests, or is midnight for creation
 * dates. A period number indexes PeriodTimes starting from 1, and day 1 maps to Monday through
 * DayOfWeek. A comment author is found by user type: type 3 searches Teachers, and type 1 takes
 * the admin user's name. Any other type tries a type-2 user whose AdminId matches, then the parent
 * of a matching student, and otherwise stays "Unknown". A class result averages the Marks map and
 * rounds it to one decimal, giving 0 when the map is empty.
 */
package com.ixveren.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.List;
import java.util.Locale;

/**
 * Part of the stand-in school server (see {@link SchoolServer}): turns the records of its data
 * into the JSON objects the app's models read (their Gson names), with the names of the linked
 * classes, subjects and teachers filled in and the dates in the formats the app parses.
 */
final class SchoolJson {

  private static final DateTimeFormatter DATE_TIME = SchoolData.pattern("MM/dd/yyyy HH:mm:ss");
  private static final DateTimeFormatter COMMENT = SchoolData.pattern("MMM dd yyyy hh:mma");

  private final SchoolData school;

  SchoolJson(SchoolData school) {
    this.school = school;
  }

  JsonObject category(JsonObject category) {
    JsonObject json = new JsonObject();
    json.addProperty("CategoryId", SchoolData.id(category));
    json.addProperty("CategoryName", category.get("Name").getAsString());
    return json;
  }

  /** A class, or a teacher's class and subject when teacherClass is given. */
  JsonObject classInfo(JsonObject c, JsonObject teacherClass) {
    JsonObject json = new JsonObject();
    json.addProperty("ClassId", SchoolData.id(c));
    json.addProperty("ClassName", c.get("Name").getAsString());
    json.addProperty("Section", c.get("Section").getAsString());
    json.addProperty("CategoryId", c.get("CategoryId").getAsInt());
    json.addProperty("TeacherClassId", teacherClass == null ? 0 : SchoolData.id(teacherClass));
    if (teacherClass != null) {
      json.addProperty("SubjectId", teacherClass.get("SubjectId").getAsInt());
      json.addProperty("SubjectName", subject(teacherClass).get("Name").getAsString());
      json.addProperty("IsClassTeacher", teacherClass.get("ClassTeacher").getAsBoolean());
    }
    return json;
  }

  JsonObject freeTeacher(JsonObject teacher, List<Integer> periods) {
    StringBuilder text = new StringBuilder(periods.size() == 1 ? "Period " : "Periods ");
    for (int i = 0; i < periods.size(); i++) {
      text.append(i == 0 ? "" : ", ").append(periods.get(i));
    }
    JsonObject json = new JsonObject();
    json.addProperty("TeacherId", SchoolData.id(teacher));
    json.addProperty("TeacherName", teacher.get("Name").getAsString());
    json.addProperty("FreePeriods", text.toString());
    json.addProperty("MobileNo", teacher.get("Phone").getAsString());
    return json;
  }

  JsonObject student(JsonObject student) {
    JsonObject json = new JsonObject();
    json.addProperty("StudentId", SchoolData.id(student));
    json.addProperty("Name", student.get("Name").getAsString());
    json.addProperty("RollNo", student.get("RollNo").getAsString());
    json.addProperty("ClassId", student.get("ClassId").getAsInt());
    json.addProperty("ClassName", className(school.find("Classes", student.get("ClassId").getAsInt())));
    json.addProperty("ParentId", student.get("ParentId").getAsString());
    json.addProperty("AdmissionCode", student.get("AdmissionCode").getAsString());
    json.addProperty("MobileNo", student.get("Phone").getAsString());
    json.addProperty("Photo", student.get("Photo").getAsString());
    json.addProperty("IsActive", true);
    return json;
  }

  /** A period of a teacher's week (day 1 Monday). */
  JsonObject teacherPeriod(JsonObject teacherClass, int day, int period) {
    boolean classTeacher = teacherClass.get("ClassTeacher").getAsBoolean();
    JsonObject json = new JsonObject();
    json.addProperty("Day", dayName(day));
    json.addProperty("Period", period);
    json.addProperty("Time", periodTime(period));
    json.addProperty("ClassId", teacherClass.get("ClassId").getAsInt());
    json.addProperty("ClassName", className(school.find("Classes", teacherClass.get("ClassId").getAsInt())));
    json.addProperty("SubjectId", teacherClass.get("SubjectId").getAsInt());
    json.addProperty("SubjectName", subject(teacherClass).get("Name").getAsString());
    json.addProperty("TeacherClassId", SchoolData.id(teacherClass));
    json.addProperty("UserTeacherId", teacherClass.get("TeacherId").getAsInt());
    json.addProperty("IsResource", false);
    JsonArray options = new JsonArray();
    for (int option = classTeacher ? 1 : 2; option <= 8; option++) {
      options.add(option);
    }
    json.add("Options", options);
    return json;
  }

  /** A period of a class's week (day 1 Monday). */
  JsonObject classPeriod(JsonObject teacherClass, int day, int period) {
    JsonObject teacher = school.find("Teachers", teacherClass.get("TeacherId").getAsInt());
    JsonObject json = new JsonObject();
    json.addProperty("DayName", dayName(day));
    json.addProperty("Period", period);
    json.addProperty("TimeSlot", periodTime(period));
    json.addProperty("ClassId", teacherClass.get("ClassId").getAsInt());
    json.addProperty("ClassName", className(school.find("Classes", teacherClass.get("ClassId").getAsInt())));
    json.addProperty("SubjectId", teacherClass.get("SubjectId").getAsInt());
    json.addProperty("SubjectName", subject(teacherClass).get("Name").getAsString());
    json.addProperty("TeacherClassId", SchoolData.id(teacherClass));
    json.addProperty("TeacherId", SchoolData.id(teacher));
    json.addProperty("UserTeacherId", SchoolData.id(teacher));
    json.addProperty("TeacherName", teacher.get("Name").getAsString());
    json.addProperty("IsClassTeacher", teacherClass.get("ClassTeacher").getAsBoolean());
    return json;
  }

  /** A work as the lists show it; with a student, that student's submission and marks. */
  JsonObject work(JsonObject work, JsonObject student) {
    JsonObject teacherClass = school.find("TeacherClasses", work.get("TeacherClassId").getAsInt());
    JsonObject c = school.find("Classes", teacherClass.get("ClassId").getAsInt());
    boolean test = "Test".equals(work.get("Type").getAsString());
    String due = LocalDateTime.of(school.date(work, "Due"), LocalTime.parse(work.get("Time").getAsString()))
        .format(DATE_TIME);
    String created = school.date(work, "Created").atStartOfDay().format(DATE_TIME);
    JsonArray attachments = work.getAsJsonArray("Attachments").deepCopy();
    String solution = work.get("Solution").getAsString();
    JsonObject json = new JsonObject();
    json.addProperty("WorkId", SchoolData.id(work));
    json.addProperty("WorkType", work.get("Type").getAsString());
    json.addProperty("Title", work.get("Title").getAsString());
    json.addProperty("Description", work.get("Description").getAsString());
    json.addProperty("SubjectId", teacherClass.get("SubjectId").getAsInt());
    json.addProperty("SubjectName", subject(teacherClass).get("Name").getAsString());
    json.addProperty("TeacherId", teacherClass.get("TeacherId").getAsInt());
    json.addProperty("TeacherName", teacher(teacherClass).get("Name").getAsString());
    json.addProperty("ClassId", SchoolData.id(c));
    json.addProperty("ClassName", className(c));
    json.addProperty("SectionName", c.get("Section").getAsString());
    json.addProperty("DueDate", due);
    json.addProperty("TestDate", test ? due : "");
    json.addProperty("CreatedDate", created);
    json.addProperty("TestCreatedDate", created);
    json.addProperty("StartDate", school.date(work, "Created").format(SchoolData.DAY));
    json.addProperty("EndDate", school.date(work, "Due").format(SchoolData.DAY));
    json.addProperty("ApprovalStatus", work.get("Approval").getAsInt());
    json.addProperty("IsCommentEnabled", work.get("CommentEnabled").getAsBoolean());
    json.addProperty("HasSolution", !solution.isEmpty());
    json.addProperty("SolutionFile", solution);
    json.add("Attachments", attachments);
    json.addProperty("Attachment", attachments.size() == 0 ? ""
        : attachments.get(0).getAsJsonObject().get("FileName").getAsString());
    json.addProperty("Link", work.get("Link").getAsString());
    json.addProperty("TotalMark", work.get("TotalMark").getAsString());
    String key = student == null ? "" : String.valueOf(SchoolData.id(student));
    JsonObject marks = work.getAsJsonObject("Marks");
    json.addProperty("ObtainedMark", marks.has(key) ? marks.get(key).getAsString() : "");
    json.addProperty("IsSubmitted", student != null && has(work.getAsJsonArray("SubmittedBy"), key));
    json.addProperty("SeenCount", work.getAsJsonArray("SeenBy").size());
    return json;
  }

  /** A notice as the lists show it. */
  JsonObject notice(JsonObject notice) {
    int teacherId = notice.get("TeacherId").getAsInt();
    JsonObject json = new JsonObject();
    json.addProperty("NoticeId", SchoolData.id(notice));
    json.addProperty("NoticeType", notice.get("Type").getAsString());
    json.addProperty("Title", notice.get("Title").getAsString());
    json.addProperty("Description", notice.get("Description").getAsString());
    json.addProperty("EntityFor", notice.get("EntityFor").getAsString());
    json.addProperty("NoticeDate", school.date(notice, "Day").format(SchoolData.DAY));
    json.addProperty("NoticeCreationDate", school.date(notice, "Created").format(SchoolData.DAY));
    json.addProperty("StartDate", school.date(notice, "Day").format(SchoolData.DAY));
    json.addProperty("IsCommentEnabled", notice.get("CommentEnabled").getAsBoolean());
    json.add("Attachments", notice.getAsJsonArray("Attachments").deepCopy());
    json.addProperty("TeacherId", String.valueOf(teacherId));
    json.addProperty("TeacherName", teacherId > 0 ? school.find("Teachers", teacherId).get("Name").getAsString()
        : school.user("admin").get("Name").getAsString());
    StringBuilder classes = new StringBuilder();
    for (JsonElement classId : notice.getAsJsonArray("ClassIds")) {
      classes.append(classes.length() == 0 ? "" : ", ").append(className(school.find("Classes", classId.getAsInt())));
    }
    json.addProperty("ClassName", classes.toString());
    json.addProperty("SeenCount", notice.getAsJsonArray("SeenBy").size());
    return json;
  }

  /** A notice with its recipients: the classes, the teachers, or everyone it is for. */
  JsonObject noticeDetails(JsonObject notice) {
    JsonObject json = notice(notice);
    JsonArray recipients = new JsonArray();
    String entity = notice.get("EntityFor").getAsString();
    if ("Class".equals(entity)) {
      for (JsonElement classId : notice.getAsJsonArray("ClassIds")) {
        recipients.add(recipient("Class " + className(school.find("Classes", classId.getAsInt())), ""));
      }
    } else if ("Teachers".equals(entity)) {
      for (JsonObject teacher : school.items("Teachers")) {
        recipients.add(recipient(teacher.get("Name").getAsString(), teacher.get("Photo").getAsString()));
      }
    } else {
      recipients.add(recipient("All".equals(entity) ? "Everyone" : "All " + entity.toLowerCase(Locale.US), ""));
    }
    json.add("Recipients", recipients);
    return json;
  }

  JsonObject comment(JsonObject comment) {
    JsonObject json = new JsonObject();
    json.addProperty("Id", String.valueOf(SchoolData.id(comment)));
    json.addProperty("CommentText", comment.get("Text").getAsString());
    json.addProperty("Date", when(comment));
    json.addProperty("IsPublic", comment.get("IsPublic").getAsBoolean());
    json.addProperty("UserTypeId", comment.get("UserTypeId").getAsInt());
    json.addProperty("LoggedInId", comment.get("UserId").getAsString());
    json.add("UserDetails", author(comment));
    JsonArray replies = new JsonArray();
    for (JsonElement element : comment.getAsJsonArray("Replies")) {
      JsonObject reply = element.getAsJsonObject();
      JsonObject item = new JsonObject();
      item.addProperty("SubId", String.valueOf(SchoolData.id(reply)));
      item.addProperty("SubCommentText", reply.get("Text").getAsString());
      item.addProperty("SubDate", when(reply));
      item.add("SubUserDetails", author(reply));
      replies.add(item);
    }
    json.add("Reply", replies);
    return json;
  }

  JsonObject diary(JsonObject entry) {
    JsonObject teacherClass = school.find("TeacherClasses", entry.get("TeacherClassId").getAsInt());
    JsonObject json = names(teacherClass);
    json.addProperty("Description", entry.get("Text").getAsString());
    json.addProperty("Date", school.date(entry, "Day").format(SchoolData.DAY));
    json.add("Syllabus", entry.getAsJsonArray("Syllabus").deepCopy());
    return json;
  }

  JsonObject syllabus(JsonObject entry) {
    JsonObject teacherClass = school.find("TeacherClasses", entry.get("TeacherClassId").getAsInt());
    JsonObject json = names(teacherClass);
    json.addProperty("Topic", entry.get("Topic").getAsString());
    json.addProperty("SubTopic", entry.get("SubTopic").getAsString());
    json.addProperty("Status", entry.get("Status").getAsString());
    json.addProperty("Date", school.date(entry, "Day").format(SchoolData.DAY));
    return json;
  }

  JsonObject notification(JsonObject item) {
    JsonObject payload = new JsonObject();
    payload.addProperty("TypeId", item.get("TypeId").getAsInt());
    payload.addProperty("RecordId", item.get("RecordId").getAsInt());
    payload.addProperty("VideoId", item.get("VideoId").getAsString());
    JsonObject json = new JsonObject();
    json.addProperty("Id", SchoolData.id(item));
    json.addProperty("Title", item.get("Title").getAsString());
    json.addProperty("Message", item.get("Message").getAsString());
    json.addProperty("Date", LocalDateTime.of(school.date(item, "Day"), LocalTime.parse(item.get("Time").getAsString()))
        .format(DATE_TIME));
    json.addProperty("IsRead", item.get("Read").getAsBoolean());
    json.addProperty("CategoryId", item.get("CategoryId").getAsInt());
    json.add("Payload", payload);
    return json;
  }

  /** A student's marks in one test. */
  JsonObject studentResult(JsonObject test, int marks) {
    JsonObject json = test(test);
    json.addProperty("Marks", marks);
    return json;
  }

  /** A test with the class average as its marks. */
  JsonObject classResult(JsonObject test) {
    JsonObject marks = test.getAsJsonObject("Marks");
    double sum = 0;
    for (String student : marks.keySet()) {
      sum += marks.get(student).getAsDouble();
    }
    JsonObject json = test(test);
    json.addProperty("Marks", marks.size() == 0 ? 0 : Math.round(sum * 10 / marks.size()) / 10.0);
    json.addProperty("Students", marks.size());
    return json;
  }

  JsonObject subjectResults(JsonObject subject, JsonArray tests) {
    JsonObject json = new JsonObject();
    json.addProperty("SubjectId", SchoolData.id(subject));
    json.addProperty("Subject", subject.get("Name").getAsString());
    json.add("ListOfAllTest", tests);
    return json;
  }

  private JsonObject test(JsonObject test) {
    JsonObject json = new JsonObject();
    json.addProperty("TestId", SchoolData.id(test));
    json.addProperty("TestName", test.get("Name").getAsString());
    json.addProperty("TestDate", school.date(test, "Day").atTime(10, 0).format(DATE_TIME));
    json.addProperty("MaxMarks", test.get("MaxMarks").getAsInt());
    json.addProperty("SubjectId", test.get("SubjectId").getAsInt());
    json.addProperty("Term", test.get("Term").getAsString());
    return json;
  }

  // ---- helpers ----

  private JsonObject names(JsonObject teacherClass) {
    JsonObject json = new JsonObject();
    json.addProperty("ClassName", className(school.find("Classes", teacherClass.get("ClassId").getAsInt())));
    json.addProperty("SubjectName", subject(teacherClass).get("Name").getAsString());
    json.addProperty("TeacherName", teacher(teacherClass).get("Name").getAsString());
    return json;
  }

  private JsonObject subject(JsonObject teacherClass) {
    return school.find("Subjects", teacherClass.get("SubjectId").getAsInt());
  }

  private JsonObject teacher(JsonObject teacherClass) {
    return school.find("Teachers", teacherClass.get("TeacherId").getAsInt());
  }

  /** "5-A", or the name alone for a class without a section. */
  static String className(JsonObject c) {
    String section = c.get("Section").getAsString();
    return section.isEmpty() ? c.get("Name").getAsString() : c.get("Name").getAsString() + "-" + section;
  }

  private String periodTime(int period) {
    return school.data().getAsJsonArray("PeriodTimes").get(period - 1).getAsString();
  }

  private static String dayName(int day) {
    return DayOfWeek.of(day).getDisplayName(TextStyle.FULL, Locale.US);
  }

  private String when(JsonObject item) {
    return LocalDateTime.of(school.date(item, "Day"), LocalTime.parse(item.get("Time").getAsString())).format(COMMENT);
  }

  private static JsonObject recipient(String name, String photo) {
    JsonObject json = new JsonObject();
    json.addProperty("Name", name);
    json.addProperty("Photo", photo);
    return json;
  }

  /** Name and photo of whoever wrote a comment or reply. */
  private JsonObject author(JsonObject item) {
    int type = item.get("UserTypeId").getAsInt();
    String id = item.get("UserId").getAsString();
    String name = "Unknown";
    String photo = "";
    if (type == 3) {
      JsonObject teacher = school.find("Teachers", Integer.parseInt(id));
      if (teacher != null) {
        name = teacher.get("Name").getAsString();
        photo = teacher.get("Photo").getAsString();
      }
    } else if (type == 1) {
      name = school.user("admin").get("Name").getAsString();
    } else {
      for (JsonObject user : school.items("Users")) {
        if (user.get("UserTypeId").getAsInt() == 2 && user.get("AdminId").getAsString().equals(id)) {
          name = user.get("Name").getAsString();
        }
      }
      for (JsonObject student : school.items("Students")) {
        if (student.get("ParentId").getAsString().equals(id) && "Unknown".equals(name)) {
          name = "Parent of " + student.get("Name").getAsString();
        }
      }
    }
    JsonObject json = new JsonObject();
    json.addProperty("Name", name);
    json.addProperty("PhotoPath", photo);
    return json;
  }

  private static boolean has(JsonArray array, String value) {
    for (JsonElement element : array) {
      if (element.getAsString().equals(value)) {
        return true;
      }
    }
    return false;
  }
}
