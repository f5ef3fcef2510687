package com.ixveren.ui;

import android.os.Bundle;

import com.ixveren.R;

import core.base.activity.BaseActivity;

/**
 * The "Notice Seen By" screen, which this part of the app does not hold: it opens with its title only.
 */
public class NoticeSeenActivity extends BaseActivity {

  @Override
  protected int getLayoutResId() {
    return R.layout.activity_plain;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTitle("Notice Seen By");
  }
}
