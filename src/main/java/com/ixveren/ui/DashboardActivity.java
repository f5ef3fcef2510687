package com.ixveren.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ixveren.R;
import com.ixveren.utils.PrefUtils;

import core.base.activity.BaseActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The launcher: a plain list of the entry screens that this part of the app offers and no other
 * screen opens, each opened with the extras it reads.
 */
public class DashboardActivity extends BaseActivity {

  /** ClassListActivity's sources ("extra_activity_from"), with their labels. */
  private static final String[][] CLASS_LIST_SOURCES = {
      {"test results (admin)", "TestAdmin"},
      {"new notice (teacher)", "teacher"},
      {"downloads (admin)", "fromAdminForDownload"},
      {"diary (teacher)", "teacherDiary"},
      {"downloads (teacher)", "teacherDownload"},
      {"performance (teacher)", "teacherPerformance"},
      {"study videos (teacher)", "Study Videos"},
      {"study links (teacher)", "Study Links"},
      {"study links (admin)", "AdminLinks"},
      {"study videos (admin)", "AdminVideos"},
      {"online schedule (teacher)", "Online Schedule"},
      // Any source the list does not name opens the class timetable.
      {"timetable", ""},
  };

  @Override
  protected int getLayoutResId() {
    return R.layout.activity_dashboard;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    final Map<String, Intent> entries = entries();
    final ArrayList<Intent> intents = new ArrayList<>(entries.values());
    ListView list = findViewById(R.id.listDashboard);
    list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
        new ArrayList<>(entries.keySet())));
    list.setOnItemClickListener((parent, view, position, id) -> startActivity(intents.get(position)));
  }

  /** The entries in the order shown: label and the intent that opens its screen. */
  private Map<String, Intent> entries() {
    Map<String, Intent> entries = new LinkedHashMap<>();
    for (String[] source : CLASS_LIST_SOURCES) {
      entries.put("Classes: " + source[0], new Intent(this, ClassListActivity.class)
          .putExtra("extra_activity_from", source[1]));
    }
    entries.put("Free teachers", new Intent(this, FreeTeachersActivity.class));
    entries.put("Search students", new Intent(this, SearchStudentActivity.class));
    entries.put("Teacher notices", new Intent(this, AdminNoticeActivity.class)
        .putExtra("IxveRen.intent.extra.CALL_FROM", "Teacher Notices"));
    entries.put("Planner summary", new Intent(this, AdminNoticeActivity.class)
        .putExtra("IxveRen.intent.extra.CALL_FROM", "Planner Summary"));
    entries.put("Syllabus update", new Intent(this, AdminNoticeActivity.class)
        .putExtra("IxveRen.intent.extra.CALL_FROM", "Syllabus Summary"));
    entries.put("Notifications", new Intent(this, NotificationActivity.class));
    entries.put("Timetable", new Intent(this, TimeTableActivity.class)
        .putExtra("IxveRen.intent.extra.TEACHER_ID", toInt(PrefUtils.getTeacherId(this))));
    entries.put("Change password", new Intent(this, ChangePasswordActivity.class));
    // -1 stands for every class, as in the app's other "All" ids.
    entries.put("Students", new Intent(this, FragmentHolderActivity.class)
        .putExtra("IxveRen.intent.extra.frag_tag", "StudentListFragment")
        .putExtra("IxveRen.intent.extra.CLASS_ID", -1));
    entries.put("Homework (student)", studentWorks("Homework"));
    entries.put("Notices (student)", studentWorks("Notice"));
    return entries;
  }

  /** HomeworkNoticeFragment in the given mode, for all of the signed-in student's items. */
  private Intent studentWorks(String mode) {
    return new Intent(this, FragmentHolderActivity.class)
        .putExtra("IxveRen.intent.extra.frag_tag", "HomeworkNoticeFragment")
        .putExtra("extra_activity_from", mode)
        .putExtra("IxveRen.intent.extra.CALL_FROM", "ALL")
        .putExtra("IxveRen.intent.extra.STUDENT_ID", toInt(PrefUtils.getStudentId(this)));
  }

  /** A stored id as a number; 0 when none is stored. */
  private static int toInt(String id) {
    return TextUtils.isEmpty(id) ? 0 : Integer.parseInt(id);
  }
}
