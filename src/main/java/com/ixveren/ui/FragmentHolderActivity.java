/*
 * Hosts one screen inside R.id.contentFrame, chosen at launch by the
 * "IxveRen.intent.extra.frag_tag" extra, and sets the action-bar title to match it. onCreate
 * compares that tag, ignoring case, against a fixed set of names. It reuses a fragment already
 * registered under the tag or creates a new one, builds its arguments from intent extras, and
 * commits a replace transaction without adding it to the back stack. Back presses, including the
 * toolbar's up arrow, go first to hosted fragments that implement OnBackPressHandler, and reach
 * the inherited handling only when none of them consumes the press.
 */
package com.ixveren.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.ixveren.Fragment.AdminContactFragment;
import com.ixveren.Fragment.AllTeacherTimeTableFragment;
import com.ixveren.Fragment.AttendanceReportFragment;
import com.ixveren.Fragment.CreateDiaryFragment;
import com.ixveren.Fragment.HomeworkNoticeFragment;
import com.ixveren.Fragment.NewHomeworkFragment;
import com.ixveren.Fragment.NewNoticeFragment;
import com.ixveren.Fragment.NewNoticeFragmentCoordinator;
import com.ixveren.Fragment.NewWarningCardFragment;
import com.ixveren.Fragment.PreviousNoticeFragment;
import com.ixveren.Fragment.PreviousWarningCardFragment;
import com.ixveren.Fragment.PreviousWorkFragment;
import com.ixveren.Fragment.StudentAttendanceCalendarFargment;
import com.ixveren.Fragment.StudentListFragment;
import com.ixveren.Fragment.StudentLeaveSummaryFragment;
import com.ixveren.Fragment.TeacherLeaveSummaryFragment;
import com.ixveren.R;
import com.ixveren.utils.AppUtils;

import core.base.activity.BaseActivity;
import core.base.activity.OnBackPressHandler;

import java.util.List;

public class FragmentHolderActivity extends BaseActivity {

  @Override
  protected int getLayoutResId() {
    return R.layout.activity_fragment_holder;
  }

  @Override
  public void onBackPressed() {
    // Stays false when no fragment implements the handler, so an empty fragment list falls through
    // to the inherited back behavior.
    boolean handledBackPress = false;
    List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
    // Fragments are asked in the order getFragments returns them; the first one that returns true
    // ends the loop, so later handlers are not asked.
    for (Fragment fragment : fragmentList) {
      if (fragment instanceof OnBackPressHandler) {
        handledBackPress = ((OnBackPressHandler) fragment).handleBackPress();
        if (handledBackPress) {
          break;
        }
      }
    }

    if (!handledBackPress) {
      super.onBackPressed();
    }

  }

  @SuppressLint("SetTextI18n")
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ButterKnife.bind(this);
    // The up arrow is set up only when the base activity reports a toolbar; tapping it arrives in
    // onOptionsItemSelected.
    if (hasToolbar()) {
      setSupportActionBar(getToolbar());
      getSupportActionBar()
            .setDisplayHomeAsUpEnabled(true);
      getSupportActionBar()
            .setHomeAsUpIndicator(AppUtils.getDrawable(this, R.drawable.ic_up));
    }
    String fragmentTag;
    Fragment fragment;
    FragmentManager fragmentManager;
    FragmentTransaction fragmentTransaction;
    // Shared argument bundle for the branches that fill it key by key; several branches swap in a
    // fresh Bundle, and others hand the intent's extras to the fragment instead.
    Bundle bundle = new Bundle();

    // Without extras there is no tag to dispatch on, so nothing is placed in contentFrame.
    if (getIntent().getExtras() != null) {
      fragmentTag = getIntent().getExtras().getString("IxveRen.intent.extra.frag_tag");
      // Read once before the dispatch, but only the previous-notice branch forwards it.
      String parentID = getIntent().getExtras().getString("IxveRen.intent.extra.PARENT_ID");
      fragmentManager = getSupportFragmentManager();
      // Each branch matches the tag ignoring case and looks up an existing fragment by the
      // incoming tag, so a retained instance is reused instead of duplicated. It then places that
      // fragment under a fixed tag. Branches that end without a return fall through to the shared
      // transition and commit at the bottom.
      if (fragmentTag.equalsIgnoreCase("AttendanceReport")) {
        fragment = fragmentManager.findFragmentByTag(fragmentTag);
        if (fragment == null) {
          fragment = new AttendanceReportFragment();
        }
        // With a name extra the title reads "Attendance - <name>"; without one the plain section
        // title is passed through AppUtils.formatTitle.
        getSupportActionBar().setTitle( getIntent().getExtras().containsKey("IxveRen.intent.extra.name") ?  "Attendance - "+getIntent().getExtras().getString("IxveRen.intent.extra.name") : AppUtils.formatTitle("Attendance"));

        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction
            .replace(R.id.contentFrame, fragment, "AttendanceReport");
        // getInt yields 0 when STUDENT_ID is absent, so the fragment receives 0 rather than a
        // missing key.
        bundle.putInt("IxveRen.intent.extra.STUDENT_ID", getIntent().getExtras().getInt("IxveRen.intent.extra.STUDENT_ID"));
        bundle.putString("extra_activity_from", getIntent().getExtras().getString("extra_activity_from"));
        // Setting arguments after replace() has been queued still works, because the transaction
        // is committed only at the end of onCreate.
        fragment.setArguments(bundle);
      } else if (fragmentTag.equalsIgnoreCase(PreviousWorkFragment.TAG)) {
        fragment = fragmentManager.findFragmentByTag(fragmentTag);
        if (fragment == null) {
          fragment = new PreviousWorkFragment();
        }
        getSupportActionBar().setTitle(getIntent().getExtras().containsKey("IxveRen.intent.extra.name") ?  "Homework - "+getIntent().getExtras().getString("IxveRen.intent.extra.name") : AppUtils.formatTitle("Homework"));
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction
            .replace(R.id.contentFrame, fragment, PreviousWorkFragment.TAG);
        bundle.putInt("IxveRen.intent.extra.STUDENT_ID", getIntent().getExtras().getInt("IxveRen.intent.extra.STUDENT_ID"));
        bundle.putString("extra_activity_from", getIntent().getExtras().getString("extra_activity_from"));
        fragment.setArguments(bundle);
      } else if (fragmentTag.equalsIgnoreCase("PreviousNoticeFragment")) {
        fragment = fragmentManager.findFragmentByTag(fragmentTag);
        // Drops the shared bundle, so this fragment receives only PARENT_ID.
        bundle = new Bundle();
        if (fragment == null) {
          fragment = new PreviousNoticeFragment();
        }
        getSupportActionBar().setTitle(getIntent().getExtras().containsKey("IxveRen.intent.extra.name") ?  "Notice - "+getIntent().getExtras().getString("IxveRen.intent.extra.name") : AppUtils.formatTitle("Notice"));
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction
            .replace(R.id.contentFrame, fragment, "PreviousNoticeFragment");
        bundle.putString("IxveRen.intent.extra.PARENT_ID", parentID);
        fragment.setArguments(bundle);
        // This branch and several below commit and return on their own instead of reaching the
        // shared commit.
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);
        fragmentTransaction.commit();
        return;
      } else if (fragmentTag.equalsIgnoreCase(AllTeacherTimeTableFragment.TAG)) {
        fragment = fragmentManager.findFragmentByTag(fragmentTag);
        bundle = new Bundle();
        if (fragment == null) {
          fragment = new AllTeacherTimeTableFragment();
        }
        getSupportActionBar().setTitle(AppUtils.formatTitle("Timetable"));
        // CLASS_ID must arrive here as a numeric String, because parseInt throws
        // NumberFormatException for null or non-digit text. The notice branches read the same key
        // with getInt.
        bundle.putInt("IxveRen.intent.extra.CLASS_ID", Integer.parseInt(getIntent().getExtras().getString("IxveRen.intent.extra.CLASS_ID")));
        // The user type is fixed to "parent" whatever the extras hold.
        bundle.putString("IxveRen.intent.extra.USER_TYPE", "parent");
        fragment.setArguments(bundle);
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction
            .replace(R.id.contentFrame, fragment, AllTeacherTimeTableFragment.TAG);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);
        fragmentTransaction.commit();
        return;
      } else if (fragmentTag.equalsIgnoreCase(NewNoticeFragment.TAG)) {
        fragment = fragmentManager.findFragmentByTag(fragmentTag);
        bundle = new Bundle();
        if (fragment == null) {
          fragment = new NewNoticeFragment();
        }
        // Falls back to the plural "Notices" when no class name is given, while the coordinator
        // branch falls back to "Notice".
        getSupportActionBar().setTitle(getIntent().getExtras().containsKey("IxveRen.intent.extra.CLASS_NAME") ?  "Notice - "+getIntent().getExtras().getString("IxveRen.intent.extra.CLASS_NAME") : AppUtils.formatTitle("Notices"));
        bundle.putInt("IxveRen.intent.extra.CLASS_ID", getIntent().getExtras().getInt("IxveRen.intent.extra.CLASS_ID"));
        bundle.putInt("IxveRen.intent.extra.TEACHER_CLASS_ID", getIntent().getExtras().getInt("IxveRen.intent.extra.TEACHER_CLASS_ID"));
        // DATE is always true for this screen; CLASS_ID and TEACHER_CLASS_ID become 0 when they
        // are missing from the extras.
        bundle.putBoolean("IxveRen.intent.extra.DATE", true);
          // is_admin and TEACHER_ID are copied only when present, so the fragment can tell an
          // absent key from false or null.
          if (getIntent().getExtras().containsKey("IxveRen.intent.extra.is_admin")) {
            bundle.putBoolean("IxveRen.intent.extra.is_admin", getIntent().getExtras().getBoolean("IxveRen.intent.extra.is_admin"));
          }
          if (getIntent().getExtras().containsKey("IxveRen.intent.extra.TEACHER_ID")) {
            bundle.putString("IxveRen.intent.extra.TEACHER_ID", getIntent().getExtras().getString("IxveRen.intent.extra.TEACHER_ID"));
          }
        fragment.setArguments(bundle);
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction
            .replace(R.id.contentFrame, fragment, NewNoticeFragment.TAG);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);
        fragmentTransaction.commit();
        return;
      } else if (fragmentTag.equalsIgnoreCase("CreateDiaryFragment")) {
        fragment = fragmentManager.findFragmentByTag(fragmentTag);
        if (fragment == null) {
          fragment = new CreateDiaryFragment();
        }
        getSupportActionBar().setTitle("Planner - " + getIntent().getExtras().getString("IxveRen.intent.extra.CLASS_NAME"));
        // The whole extras bundle, frag_tag key included, becomes the fragment's arguments.
        fragment.setArguments(getIntent().getExtras());
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.contentFrame, fragment, "CreateDiaryFragment");
      } else if (fragmentTag.equalsIgnoreCase("AdminNoteFragment")) {
        fragment = fragmentManager.findFragmentByTag(fragmentTag);
        if (fragment == null) {
          fragment = new AdminContactFragment();
        }
        getSupportActionBar().setTitle("Admin Note");
        fragmentTransaction = fragmentManager.beginTransaction();
        // Added under the same tag that the lookup above uses, so a later create finds it.
        fragmentTransaction.replace(R.id.contentFrame, fragment, "AdminNoteFragment");
      } else if (fragmentTag.equalsIgnoreCase("StudentLeaveFragment")) {
        fragment = fragmentManager.findFragmentByTag(fragmentTag);
        if (fragment == null) {
          fragment = new StudentLeaveSummaryFragment();
        }
        getSupportActionBar().setTitle("Student Leaves");
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.contentFrame, fragment, "StudentLeaveFragment");
      } else if (fragmentTag.equalsIgnoreCase("TeacherLeaveFragment")) {
        fragment = fragmentManager.findFragmentByTag(fragmentTag);
        if (fragment == null) {
          fragment = new TeacherLeaveSummaryFragment();
        }
        getSupportActionBar().setTitle("Teacher Leaves");
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.contentFrame, fragment, "TeacherLeaveFragment");
      } else if (fragmentTag.equalsIgnoreCase(NewHomeworkFragment.TAG)) {
        fragment = fragmentManager.findFragmentByTag(fragmentTag);
        bundle = new Bundle();
        if (fragment == null) {
          fragment = new NewHomeworkFragment();
        }
        // Without CLASS_NAME the title is left as it was; this branch has no fallback text.
        if (getIntent().getExtras().containsKey("IxveRen.intent.extra.CLASS_NAME")) {
          getSupportActionBar().setTitle("Work - " + getIntent().getExtras().getString("IxveRen.intent.extra.CLASS_NAME"));
        }
        // Only TEACHER_CLASS_ID and DATE are passed here; CLASS_ID is not forwarded to this
        // fragment.
        bundle.putInt("IxveRen.intent.extra.TEACHER_CLASS_ID", getIntent().getExtras().getInt("IxveRen.intent.extra.TEACHER_CLASS_ID"));
        bundle.putBoolean("IxveRen.intent.extra.DATE", true);
        fragment.setArguments(bundle);
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction
            .replace(R.id.contentFrame, fragment, NewHomeworkFragment.TAG);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);
        fragmentTransaction.commit();
        return;
      } else if (fragmentTag.equalsIgnoreCase(NewNoticeFragmentCoordinator.TAG)) {
        fragment = fragmentManager.findFragmentByTag(fragmentTag);
        bundle = new Bundle();
        if (fragment == null) {
          fragment = new NewNoticeFragmentCoordinator();
        }
        getSupportActionBar().setTitle(getIntent().getExtras().containsKey("IxveRen.intent.extra.CLASS_NAME") ?  "Notice - "+getIntent().getExtras().getString("IxveRen.intent.extra.CLASS_NAME") : AppUtils.formatTitle("Notice"));
        bundle.putInt("IxveRen.intent.extra.CLASS_ID", getIntent().getExtras().getInt("IxveRen.intent.extra.CLASS_ID"));
        bundle.putInt("IxveRen.intent.extra.TEACHER_CLASS_ID", getIntent().getExtras().getInt("IxveRen.intent.extra.TEACHER_CLASS_ID"));
        bundle.putBoolean("IxveRen.intent.extra.DATE", true);
          if (getIntent().getExtras().containsKey("IxveRen.intent.extra.is_admin")) {
            bundle.putBoolean("IxveRen.intent.extra.is_admin", getIntent().getExtras().getBoolean("IxveRen.intent.extra.is_admin"));
          }
          if (getIntent().getExtras().containsKey("IxveRen.intent.extra.TEACHER_ID")) {
            bundle.putString("IxveRen.intent.extra.TEACHER_ID", getIntent().getExtras().getString("IxveRen.intent.extra.TEACHER_ID"));
          }
        fragment.setArguments(bundle);
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction
            .replace(R.id.contentFrame, fragment, NewNoticeFragmentCoordinator.TAG);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);
        fragmentTransaction.commit();
        return;
      } else if (fragmentTag.equalsIgnoreCase(PreviousWarningCardFragment.TAG)) {
        if (getIntent().getExtras() != null) {
          if (getIntent().getExtras().containsKey("IxveRen.intent.extra.card_type")) {
            // A card_type of "W" in any case titles the screen Warning Cards, and every other
            // value gives Appreciation Cards. A missing key leaves the title unchanged.
            if (getIntent().getExtras().getString("IxveRen.intent.extra.card_type").equalsIgnoreCase("W")) {
              getSupportActionBar().setTitle("Warning Cards");
            } else {
              getSupportActionBar().setTitle("Appreciation Cards");
            }
          }
        }
        fragment = fragmentManager.findFragmentByTag(fragmentTag);
        if (fragment == null) {
          fragment = new PreviousWarningCardFragment();
        }
        fragment.setArguments(getIntent().getExtras());
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction
            .replace(R.id.contentFrame, fragment, PreviousWarningCardFragment.TAG);
      } else if (fragmentTag.equalsIgnoreCase(StudentAttendanceCalendarFargment.TAG)) {
        // Here the name extra becomes the whole title rather than a suffix.
        getSupportActionBar().setTitle(getIntent().getExtras().containsKey("IxveRen.intent.extra.name") ? getIntent().getExtras().getString("IxveRen.intent.extra.name") : "Student Attendance");
        fragment = fragmentManager.findFragmentByTag(fragmentTag);
        if (fragment == null) {
          fragment = new StudentAttendanceCalendarFargment();
        }
        fragment
                .setArguments(getIntent().getExtras());
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction
                .replace(R.id.contentFrame, fragment, StudentAttendanceCalendarFargment.TAG);
      } else if (fragmentTag.equalsIgnoreCase(NewWarningCardFragment.TAG)) {
        // The title is fixed to Warning Cards whatever card_type the extras carry.
        getSupportActionBar().setTitle("Warning Cards");
        fragment = fragmentManager.findFragmentByTag(fragmentTag);
        if (fragment == null) {
          fragment = new NewWarningCardFragment();
        }
        fragment
                .setArguments(getIntent().getExtras());
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction
                .replace(R.id.contentFrame, fragment, NewWarningCardFragment.TAG);
      } else if (fragmentTag.equalsIgnoreCase("StudentListFragment")) {
        fragment = fragmentManager.findFragmentByTag(fragmentTag);
        if (fragment == null) {
          fragment = new StudentListFragment();
        }
        // For example, a CLASS_NAME of "5A" gives "Students - 5A".
        getSupportActionBar().setTitle(getIntent().getExtras().containsKey("IxveRen.intent.extra.CLASS_NAME") ?  "Students - "+getIntent().getExtras().getString("IxveRen.intent.extra.CLASS_NAME") : AppUtils.formatTitle("Students"));
        fragment.setArguments(getIntent().getExtras());
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.contentFrame, fragment, "StudentListFragment");
      } else if (fragmentTag.equalsIgnoreCase("HomeworkNoticeFragment")) {
        fragment = fragmentManager.findFragmentByTag(fragmentTag);
        if (fragment == null) {
          fragment = new HomeworkNoticeFragment();
        }
        // "extra_activity_from" picks the fragment's mode ("Homework" or notices) and names it.
        getSupportActionBar().setTitle(AppUtils.formatTitle(getIntent().getExtras().getString("extra_activity_from", "Notice")));
        fragment.setArguments(getIntent().getExtras());
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.contentFrame, fragment, "HomeworkNoticeFragment");
      } else {
        // An unrecognised tag returns before the shared commit and leaves contentFrame empty. The
        // return also keeps fragmentTransaction definitely assigned for the lines below.
        return;
      }
      // TRANSIT_NONE shows the fragment without a transition animation. Because addToBackStack is
      // never called, back has no entry for this fragment to pop.
      fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);
      fragmentTransaction.commit();
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Sends the toolbar's up arrow through onBackPressed, so fragments get the same chance to
    // consume it as a hardware back press.
    if (item.getItemId() == android.R.id.home) {
      onBackPressed();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }
}
