/*
 * Pages through a list of images. onCreate reads the IMAGES string list, wraps it in
 * ImagePagerAdapter, and then moves the ViewPager to the EXTRA_POSITION page. The adapter builds
 * one ImageView per page when the pager asks for it, loads that page's URL through Glide, and
 * removes the view when the pager destroys the page. The toolbar's up arrow finishes the activity.
 */
package com.ixveren.ui;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.ixveren.R;
import com.ixveren.utils.AppUtils;

import core.base.activity.BaseActivity;

import java.util.ArrayList;

/**
 * Shows the image URLs it is handed ("IxveRen.intent.extra.IMAGES"), one page each, starting at
 * {@link AppUtils#EXTRA_POSITION}.
 */
public class ImageSlideActivtiy extends BaseActivity {

  @Override
  protected int getLayoutResId() {
    return R.layout.activity_image_slide;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (hasToolbar()) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setHomeAsUpIndicator(AppUtils.getDrawable(this, R.drawable.ic_up));
      getSupportActionBar().setTitle("");
    }
    ArrayList<String> images = getIntent().getStringArrayListExtra("IxveRen.intent.extra.IMAGES");
    ViewPager viewPager = findViewById(R.id.pagerImages);
    // A missing extra becomes an empty list, so getCount returns 0 and the pager shows no pages
    // instead of reading a null list.
    viewPager.setAdapter(new ImagePagerAdapter(images != null ? images : new ArrayList<>()));
    // This must follow setAdapter, because the pager needs the page count to place the position.
    // With no extra the first page, index 0, is shown.
    viewPager.setCurrentItem(getIntent().getIntExtra(AppUtils.EXTRA_POSITION, 0));
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      finish();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  /** One ImageView page per URL, loaded with Glide. */
  private class ImagePagerAdapter extends PagerAdapter {
    /**
     * This is the same list the activity read, kept for the adapter's lifetime; positions index
     * straight into it.
     */
    private final ArrayList<String> images;

    ImagePagerAdapter(ArrayList<String> images) {
      this.images = images;
    }

    @Override
    public int getCount() {
      return images.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
      // instantiateItem returns the ImageView itself as the page key, so a plain identity check
      // matches a view to its page.
      return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
      // Each call creates a new view. Nothing is recycled here, since destroyItem drops the view
      // from the container.
      ImageView imageView = new ImageView(ImageSlideActivtiy.this);
      imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
      imageView.setContentDescription(getString(R.string.perf_image));
      Glide.with(ImageSlideActivtiy.this).load(images.get(position)).into(imageView);
      // The view must be added to the container before it is returned. The pager expects
      // instantiateItem to do the adding and destroyItem to undo it.
      container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
      // This removes exactly the view that instantiateItem added and returned for this position.
      container.removeView((View) object);
    }
  }
}
