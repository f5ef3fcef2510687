package com.ixveren.ui;

import android.os.Bundle;

import com.ixveren.Fragment.PreviousWorkFragment;
import com.ixveren.R;
import com.ixveren.utils.AppUtils;

import core.base.activity.BaseActivity;

/**
 * The "Homework" screen of a class: hosts PreviousWorkFragment with the launching intent's extras
 * (TEACHER_CLASS_ID, CLASS_NAME, TEACHER_ID, DATE) as its arguments, titled with the class name.
 */
public class HomeworkTabActivity extends BaseActivity {

  @Override
  protected int getLayoutResId() {
    return R.layout.activity_fragment_holder;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setHomeAsUpIndicator(AppUtils.getDrawable(this, R.drawable.ic_up));
    getSupportActionBar().setTitle("Homework - " + extras.getString("IxveRen.intent.extra.CLASS_NAME"));
    if (savedInstanceState == null) {
      PreviousWorkFragment fragment = new PreviousWorkFragment();
      fragment.setArguments(extras);
      getSupportFragmentManager().beginTransaction()
          .replace(R.id.contentFrame, fragment, PreviousWorkFragment.TAG).commit();
    }
  }
}
