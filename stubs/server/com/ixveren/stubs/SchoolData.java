/*
 * Answers each look-up with a linear scan over one named array of the loaded JsonObject. That
 * array is copied into a new list on every call, so changes to a returned object change the shared
 * data, while reordering a returned list does not. A new id is the highest Id plus one, and paging
 * sorts by descending Id before taking the items below the cursor. Request values are read
 * leniently: a missing or JSON-null key reads as empty text, and a number that fails to parse
 * gives the caller's fallback. An answer is an object with Status and Message, and only the Status
 * "Success" counts as success.
 */
package com.ixveren.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Part of the stand-in school server (see {@link SchoolServer}): its data (school.json, kept in
 * memory), the look-ups in it (records, users, the files it names) and the reading of requests and
 * writing of answers that the calls share. Dates in the data are days counted from the day the
 * data was loaded.
 */
class SchoolData {

  static final DateTimeFormatter DAY = pattern("MM/dd/yyyy");

  private final JsonObject data;
  final LocalDate today = LocalDate.now();
  String baseUrl = "";

  SchoolData(JsonObject data) {
    this.data = data;
  }

  JsonObject data() {
    return data;
  }

  /**
   * Whether the data names the file at this path: UploadedPdf/name (solutions), or
   * WorkImages|NoticeImages|Pics/schoolCode/name (attachments of works and notices, photos).
   */
  boolean hasFile(String path) {
    String[] parts = path.split("/");
    String code = school().get("SchoolCode").getAsString();
    if (parts.length != ("UploadedPdf".equals(parts[0]) ? 2 : 3)
        || parts.length == 3 && !parts[1].equals(code)) {
      return false;
    }
    String name = parts[parts.length - 1];
    switch (parts[0]) {
      case "UploadedPdf":
        return anyHas("Works", "Solution", name);
      case "WorkImages":
        return anyAttachment("Works", name);
      case "NoticeImages":
        return anyAttachment("Notices", name);
      case "Pics":
        return anyHas("Teachers", "Photo", name) || anyHas("Students", "Photo", name);
      default:
        return false;
    }
  }

  boolean anyHas(String list, String key, String value) {
    for (JsonObject item : items(list)) {
      if (!value.isEmpty() && value.equals(item.get(key).getAsString())) {
        return true;
      }
    }
    return false;
  }

  boolean anyAttachment(String list, String name) {
    for (JsonObject item : items(list)) {
      for (JsonElement attachment : item.getAsJsonArray("Attachments")) {
        if (attachment.getAsJsonObject().get("FileName").getAsString().equals(name)) {
          return true;
        }
      }
    }
    return false;
  }

  /** The sign-in values of the user of that type ("admin", "parent", "teacher"). */
  JsonObject user(String type) {
    for (JsonObject user : items("Users")) {
      if (user.get("Type").getAsString().equalsIgnoreCase(type)) {
        JsonObject values = user.deepCopy();
        JsonObject school = school();
        values.addProperty("DbCon", school.get("DbCon").getAsString());
        values.addProperty("SchoolCode", school.get("SchoolCode").getAsString());
        values.addProperty("SchoolId", school.get("SchoolId").getAsString());
        values.addProperty("SessionStartDate", date(school, "SessionStart").format(DAY));
        values.addProperty("SessionEndDate", date(school, "SessionEnd").format(DAY));
        return values;
      }
    }
    throw new IllegalArgumentException("No user of type " + type + " (admin, parent or teacher)");
  }

  JsonObject userByToken(String authorization) {
    if (authorization == null) {
      return null;
    }
    for (JsonObject user : items("Users")) {
      String token = user.get("Token").getAsString();
      if (authorization.equals(token) || authorization.endsWith(" " + token)) {
        return user;
      }
    }
    return null;
  }

  JsonObject teacherUser(String userId) {
    for (JsonObject user : items("Users")) {
      if (user.get("UserTypeId").getAsInt() == 3 && user.get("UserId").getAsString().equals(userId)) {
        return user;
      }
    }
    return null;
  }

  /** The classes of the category a coordinating teacher looks after. */
  List<JsonObject> coordinatedClasses(JsonObject teacherUser) {
    List<JsonObject> classes = new ArrayList<>();
    if (teacherUser.has("CoordinatedCategoryId")) {
      for (JsonObject c : items("Classes")) {
        if (c.get("CategoryId").getAsInt() == teacherUser.get("CoordinatedCategoryId").getAsInt()) {
          classes.add(c);
        }
      }
    }
    return classes;
  }

  boolean isTeacher(JsonObject user, JsonObject teacherClass) {
    return user.get("UserTypeId").getAsInt() == 3 && teacherClass != null
        && teacherClass.get("TeacherId").getAsString().equals(user.get("TeacherId").getAsString());
  }

  JsonObject school() {
    return data.getAsJsonObject("School");
  }

  List<JsonObject> items(String list) {
    List<JsonObject> items = new ArrayList<>();
    for (JsonElement element : data.getAsJsonArray(list)) {
      items.add(element.getAsJsonObject());
    }
    return items;
  }

  JsonObject find(String list, int id) {
    for (JsonObject item : items(list)) {
      if (id(item) == id) {
        return item;
      }
    }
    return null;
  }

  static int id(JsonObject item) {
    return item.get("Id").getAsInt();
  }

  int nextId(String list) {
    int max = 0;
    for (JsonObject item : items(list)) {
      max = Math.max(max, id(item));
    }
    return max + 1;
  }

  /** Newest (highest id) first; the items after the cursor id (-1: from the top), at most size. */
  static List<JsonObject> chunk(List<JsonObject> items, int start, int size) {
    List<JsonObject> sorted = new ArrayList<>(items);
    sorted.sort(Comparator.comparing((JsonObject item) -> id(item)).reversed());
    List<JsonObject> chunk = new ArrayList<>();
    for (JsonObject item : sorted) {
      if ((start <= 0 || id(item) < start) && chunk.size() < Math.max(size, 1)) {
        chunk.add(item);
      }
    }
    return chunk;
  }

  static List<JsonObject> sortClasses(List<JsonObject> classes) {
    List<JsonObject> sorted = new ArrayList<>(classes);
    sorted.sort(Comparator.comparing(SchoolData::classOrder));
    return sorted;
  }

  /** Orders classes by number, then section ("3-B" before "10-A"). */
  static String classOrder(JsonObject c) {
    return String.format("%04d%s", Integer.parseInt(c.get("Name").getAsString()), c.get("Section").getAsString());
  }

  /** The date a day-offset field of an item stands for. */
  LocalDate date(JsonObject item, String key) {
    return today.plusDays(item.get(key).getAsInt());
  }

  static DateTimeFormatter pattern(String pattern) {
    return DateTimeFormatter.ofPattern(pattern, Locale.US);
  }

  static LocalDate parse(DateTimeFormatter format, String text) {
    try {
      return LocalDate.parse(text.replace("\"", "").trim().replaceAll(" +", " "), format);
    } catch (DateTimeParseException e) {
      return null;
    }
  }

  static boolean contains(JsonArray array, int value) {
    for (JsonElement element : array) {
      if (element.getAsJsonPrimitive().isNumber() ? element.getAsInt() == value
          : element.getAsString().equals(String.valueOf(value))) {
        return true;
      }
    }
    return false;
  }

  static boolean intersects(JsonArray array, List<Integer> values) {
    for (int value : values) {
      if (contains(array, value)) {
        return true;
      }
    }
    return false;
  }

  /** A request value as text ("" when missing or null). */
  static String text(JsonObject body, String key) {
    JsonElement value = body.get(key);
    return value == null || value.isJsonNull() ? "" : value.getAsString();
  }

  /** A request number sent as a number or as text. */
  static int num(JsonObject body, String key, int missing) {
    String value = text(body, key).trim();
    try {
      return value.isEmpty() ? missing : (int) Double.parseDouble(value);
    } catch (NumberFormatException e) {
      return missing;
    }
  }

  static boolean bool(JsonObject body, String key) {
    String value = text(body, key);
    return "true".equalsIgnoreCase(value) || "1".equals(value);
  }

  static boolean isSuccess(JsonObject answer) {
    return "Success".equals(answer.get("Status").getAsString());
  }

  static JsonObject success() {
    return success("Success");
  }

  static JsonObject success(String message) {
    JsonObject answer = new JsonObject();
    answer.addProperty("Status", "Success");
    answer.addProperty("Message", message);
    return answer;
  }

  static JsonObject fail(String message) {
    JsonObject answer = new JsonObject();
    answer.addProperty("Status", "Error");
    answer.addProperty("Message", message);
    return answer;
  }
}
