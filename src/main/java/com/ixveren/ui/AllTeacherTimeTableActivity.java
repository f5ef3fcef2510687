package com.ixveren.ui;

import android.os.Bundle;
import android.view.MenuItem;

import com.ixveren.Fragment.AllTeacherTimeTableFragment;
import com.ixveren.R;
import com.ixveren.utils.AppUtils;

import core.base.activity.BaseActivity;

/**
 * Hosts AllTeacherTimeTableFragment for the class it is opened with (CLASS_ID int, CLASS_NAME as
 * the title). The fragment's class picker writes the chosen class into selectedClassId.
 */
public class AllTeacherTimeTableActivity extends BaseActivity {

  /** The class whose timetable is shown: the one opened with, then the one picked. */
  public static int selectedClassId;

  @Override
  protected int getLayoutResId() {
    return R.layout.activity_fragment_holder;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
    selectedClassId = extras.getInt("IxveRen.intent.extra.CLASS_ID");
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setHomeAsUpIndicator(AppUtils.getDrawable(this, R.drawable.ic_up));
    getSupportActionBar().setTitle(extras.getString("IxveRen.intent.extra.CLASS_NAME"));
    if (savedInstanceState == null) {
      // The fragment reads CLASS_ID from these arguments; without USER_TYPE it loads the teacher
      // timetable of the class.
      AllTeacherTimeTableFragment fragment = new AllTeacherTimeTableFragment();
      fragment.setArguments(extras);
      getSupportFragmentManager().beginTransaction()
          .replace(R.id.contentFrame, fragment, AllTeacherTimeTableFragment.TAG).commit();
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      finish();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }
}
