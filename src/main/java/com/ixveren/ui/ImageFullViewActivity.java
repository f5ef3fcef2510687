/*
 * Displays a single image on a full screen. onCreate passes the IMAGE_URL string extra to Glide,
 * which loads it into the layout's image view. When there is a toolbar it shows only an up arrow
 * with an empty title, and tapping that arrow finishes the activity.
 */
package com.ixveren.ui;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ixveren.R;
import com.ixveren.utils.AppUtils;

import core.base.activity.BaseActivity;

/**
 * Shows the one image whose URL (or content Uri) it is handed as {@link AppUtils#IMAGE_URL}.
 */
public class ImageFullViewActivity extends BaseActivity {

  @Override
  protected int getLayoutResId() {
    return R.layout.activity_image_full_view;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The action bar is touched only when the base activity reports a toolbar, so a layout without
    // one still opens.
    if (hasToolbar()) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setHomeAsUpIndicator(AppUtils.getDrawable(this, R.drawable.ic_up));
      getSupportActionBar().setTitle("");
    }
    ImageView imageView = findViewById(R.id.imgFullView);
    Glide.with(this).load(getIntent().getStringExtra(AppUtils.IMAGE_URL)).into(imageView);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      // finish() returns to whichever screen opened this one; returning true consumes the click so
      // the base class does not handle it too.
      finish();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }
}
