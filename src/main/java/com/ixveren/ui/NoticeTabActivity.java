/*
 * Shows an announcements screen: a title built from the launching intent, a tab strip, and one
 * notice fragment placed in the pagerNew container. The user type from PrefUtils and the
 * IS_TEACHER_DASHBORAD extra choose the mode: type 1 without that extra gets a single hidden tab
 * that always shows PreviousNoticeFragment with admin arguments, and every other case gets Create
 * and Previous tabs. onCreate builds the first fragment, and each later tab selection calls
 * selectTab, which rebuilds the argument bundle from the intent and swaps the fragment through
 * replaceFragment. NoticePagerAdapter applies the same mode and position rules to the ViewPager,
 * which onCreate hides.
 */
package com.ixveren.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.ixveren.Fragment.NewNoticeFragment;
import com.ixveren.Fragment.PreviousNoticeFragment;
import com.ixveren.R;
import com.ixveren.utils.AppUtils;
import com.ixveren.utils.PrefUtils;

import core.base.activity.OnBackPressHandler;
import core.base.activity.BaseActivity;

/**
 * Back presses are offered first to fragments that implement OnBackPressHandler, and the toolbar
 * up arrow takes the same route.
 */
public class NoticeTabActivity extends BaseActivity {
    @BindView(R.id.pagerNew)
    LinearLayout mPager;
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.pager)
    ViewPager viewPager;
    /**
     * Shared by onCreate, selectTab and replaceFragment; replaceFragment always attaches this
     * field, so whichever bundle it holds at commit time becomes the new fragment's arguments.
     */
    Bundle fragmentArgs = new Bundle();
    /**
     * Stays empty unless the intent's extra_activity_from matches AdminTeacher or
     * AdminTeacherNotice ignoring case, and only a non-empty value adds teacher ids to the
     * admin-mode arguments.
     */
    private String activityFrom = "";
    /**
     * Read only in onResume, where it must already be non-null before the pager is rebuilt.
     */
    private NoticePagerAdapter adapter;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_tab_homework;
    }

    /**
     * Swaps whatever fragment is in pagerNew for the given one, replacing any arguments the caller
     * set with the fragmentArgs field.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.pagerNew, fragment);
        // Runs before commit, so the fragment has its arguments before the transaction adds it;
        // callers therefore fill the field rather than a local bundle.
        fragment.setArguments(fragmentArgs);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.commit();
    }

    @Override
    public void onBackPressed() {
        // Stays false when no fragment implements OnBackPressHandler, so the default back
        // behaviour runs.
        boolean handled = false;
        for (Object f : getSupportFragmentManager().getFragments()) {
            if (f instanceof OnBackPressHandler) {
                // Stops at the first fragment that consumes the press; fragments later in the list
                // are not asked.
                handled = ((OnBackPressHandler) f).handleBackPress();
                if (handled) {
                    break;
                }
            }
        }
        if (!handled) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        if (hasToolbar()) {
            setSupportActionBar(getToolbar());
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(AppUtils.getDrawable(this, R.drawable.ic_up));
            getSupportActionBar().setTitle("Messages");
        }
        // hasExtra is also false for an intent with no extras at all, so such a launch gets the
        // plain title, and the later null checks on getExtras() leave the arguments empty.
        if (getIntent().hasExtra("IxveRen.intent.extra.CLASS_NAME")) {
            // Appends the class name after a dash, so a class name "7B" gives "Announcements -
            // 7B".
            getSupportActionBar().setTitle("Announcements" + " - " + getIntent().getExtras().getString("IxveRen.intent.extra.CLASS_NAME"));
        } else {
            getSupportActionBar().setTitle(AppUtils.formatTitle("Announcements"));
        }
        // Single-tab mode: the one tab gets no text, no visible indicator and is hidden, so the
        // screen looks like a plain list.
        if (PrefUtils.getUserType(this) == 1 && !getIntent().hasExtra("IxveRen.intent.extra.IS_TEACHER_DASHBORAD")) {
            tabLayout.addTab(tabLayout.newTab().setText(""));
            tabLayout.setSelectedTabIndicatorColor(getResources().getColor(android.R.color.transparent));
            tabLayout.setVisibility(View.GONE);
        } else {
            // Tab order matters: position 0 maps to NewNoticeFragment and position 1 to
            // PreviousNoticeFragment in selectTab and in the adapter.
            tabLayout.addTab(tabLayout.newTab().setText("Create"));
            tabLayout.addTab(tabLayout.newTab().setText("Previous"));
        }
        // Using the same colour for both states means the selected tab is marked only by the
        // indicator.
        tabLayout.setTabTextColors(Color.BLACK, Color.BLACK);
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("extra_activity_from")) {
            // Both accepted values keep their original case in activityFrom; later checks compare
            // ignoring case again.
            if (getIntent().getExtras().getString("extra_activity_from").equalsIgnoreCase("AdminTeacher")
                    || getIntent().getExtras().getString("extra_activity_from").equalsIgnoreCase("AdminTeacherNotice")) {
                activityFrom = getIntent().getExtras().getString("extra_activity_from");
            }
        }
        Fragment fragment = null;
        // Same mode test as the tab setup above, so the first fragment always matches the tabs
        // that were just added.
        if (PrefUtils.getUserType(this) == 1 && !getIntent().hasExtra("IxveRen.intent.extra.IS_TEACHER_DASHBORAD")) {
            fragment = new PreviousNoticeFragment();
            // With no extras at all, neither branch fills fragmentArgs, and replaceFragment still
            // attaches the empty bundle.
            if (getIntent().getExtras() != null) {
                if (getIntent().getExtras().containsKey("IxveRen.intent.extra.TEACHER_CLASS_ID")) {
                    // The -1 default is only a fallback; the key is copied only when the intent
                    // has it.
                    fragmentArgs.putInt("IxveRen.intent.extra.TEACHER_CLASS_ID", getIntent().getIntExtra("IxveRen.intent.extra.TEACHER_CLASS_ID", -1));
                }
                fragmentArgs.putBoolean("IxveRen.intent.extra.DATE", getIntent().getBooleanExtra("IxveRen.intent.extra.DATE", false));
                if (getIntent().getExtras().containsKey("IxveRen.intent.extra.CLASS_ID")) {
                    fragmentArgs.putInt("IxveRen.intent.extra.CLASS_ID", getIntent().getIntExtra("IxveRen.intent.extra.CLASS_ID", -1));
                }
                fragmentArgs.putString("IxveRen.intent.extra.CLASS_NAME", getIntent().getExtras().getString("IxveRen.intent.extra.CLASS_NAME"));
                fragmentArgs.putBoolean("IxveRen.intent.extra.DATE", getIntent().getBooleanExtra("IxveRen.intent.extra.DATE", false));
                // Admin mode always marks the fragment as admin, whatever the intent carries.
                fragmentArgs.putBoolean("IxveRen.intent.extra.is_admin", true);
                // Example: "AdminTeacherNotice" adds the extra_activity_from flag as true plus
                // both teacher ids, while "AdminTeacher" adds only the ids.
                if (!TextUtils.isEmpty(activityFrom)) {
                    if (activityFrom.equalsIgnoreCase("AdminTeacherNotice")) {
                        fragmentArgs.putBoolean("extra_activity_from", true);
                    }
                    fragmentArgs.putString("IxveRen.intent.extra.TEACHER_ID", getIntent().getExtras().getString("IxveRen.intent.extra.TEACHER_ID"));
                    fragmentArgs.putString("IxveRen.intent.extra.USer_TEACHER_ID", getIntent().getExtras().getString("IxveRen.intent.extra.USer_TEACHER_ID"));
                }
                fragment.setArguments(fragmentArgs);
            }
        } else {
            // Two-tab mode opens on the Create side, matching tab 0, which TabLayout selects when
            // it is added first.
            fragment = new NewNoticeFragment();
            if (getIntent().getExtras() != null) {
                if (getIntent().getExtras().containsKey("IxveRen.intent.extra.TEACHER_CLASS_ID")) {
                    fragmentArgs.putInt("IxveRen.intent.extra.TEACHER_CLASS_ID", getIntent().getIntExtra("IxveRen.intent.extra.TEACHER_CLASS_ID", -1));
                }
                fragmentArgs.putBoolean("IxveRen.intent.extra.DATE", getIntent().getBooleanExtra("IxveRen.intent.extra.DATE", false));
                if (getIntent().getExtras().containsKey("IxveRen.intent.extra.CLASS_ID")) {
                    fragmentArgs.putInt("IxveRen.intent.extra.CLASS_ID", getIntent().getIntExtra("IxveRen.intent.extra.CLASS_ID", -1));
                }
                if (getIntent().getExtras().containsKey("IxveRen.intent.extra.SUBID")) {
                    fragmentArgs.putString("IxveRen.intent.extra.SUBID", getIntent().getExtras().getString("IxveRen.intent.extra.SUBID"));
                }
                // The flag is copied only if present, so the fragment can tell an absent flag from
                // an explicit false.
                if (getIntent().getExtras().containsKey(AppUtils.EXTRA_ACTIVITY_FLAG)) {
                    fragmentArgs.putBoolean(AppUtils.EXTRA_ACTIVITY_FLAG, getIntent().getBooleanExtra(AppUtils.EXTRA_ACTIVITY_FLAG, false));
                }
                fragment.setArguments(fragmentArgs);
            }
        }
        replaceFragment(fragment);
        // The container replaces the pager: fragments go into pagerNew through replaceFragment,
        // and the ViewPager is hidden.
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        mPager.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.GONE);
        // The listener is registered after the tabs are added, so the automatic selection of the
        // first added tab does not call selectTab and replace the fragment built above.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tab's position alone picks the fragment; in single-tab mode selectTab
                // ignores it.
                selectTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    private void selectTab(int position) {
        Fragment fragment = null;
        // A fresh bundle keeps one tab's arguments out of the next, so after Create with a SUBID,
        // Previous does not receive that SUBID.
        fragmentArgs = new Bundle();
        // Repeats the mode test from onCreate, so a selection in single-tab mode rebuilds the same
        // admin PreviousNoticeFragment.
        if (PrefUtils.getUserType(this) == 1 && !getIntent().hasExtra("IxveRen.intent.extra.IS_TEACHER_DASHBORAD")) {
            fragment = new PreviousNoticeFragment();
            if (getIntent().getExtras() != null) {
                if (getIntent().getExtras().containsKey("IxveRen.intent.extra.TEACHER_CLASS_ID")) {
                    fragmentArgs.putInt("IxveRen.intent.extra.TEACHER_CLASS_ID", getIntent().getIntExtra("IxveRen.intent.extra.TEACHER_CLASS_ID", -1));
                }
                fragmentArgs.putBoolean("IxveRen.intent.extra.DATE", getIntent().getBooleanExtra("IxveRen.intent.extra.DATE", false));
                if (getIntent().getExtras().containsKey("IxveRen.intent.extra.CLASS_ID")) {
                    fragmentArgs.putInt("IxveRen.intent.extra.CLASS_ID", getIntent().getIntExtra("IxveRen.intent.extra.CLASS_ID", -1));
                }
                fragmentArgs.putString("IxveRen.intent.extra.CLASS_NAME", getIntent().getExtras().getString("IxveRen.intent.extra.CLASS_NAME"));
                fragmentArgs.putBoolean("IxveRen.intent.extra.DATE", getIntent().getBooleanExtra("IxveRen.intent.extra.DATE", false));
                fragmentArgs.putBoolean("IxveRen.intent.extra.is_admin", true);
                if (!TextUtils.isEmpty(activityFrom)) {
                    if (activityFrom.equalsIgnoreCase("AdminTeacherNotice")) {
                        fragmentArgs.putBoolean("extra_activity_from", true);
                    }
                    fragmentArgs.putString("IxveRen.intent.extra.TEACHER_ID", getIntent().getExtras().getString("IxveRen.intent.extra.TEACHER_ID"));
                    fragmentArgs.putString("IxveRen.intent.extra.USer_TEACHER_ID", getIntent().getExtras().getString("IxveRen.intent.extra.USer_TEACHER_ID"));
                }
                fragment.setArguments(fragmentArgs);
            }
        } else {
            // In two-tab mode the position picks the fragment; positions other than 0 and 1 leave
            // fragment null.
            switch (position) {
                case 0:
                    fragment = new NewNoticeFragment();
                    if (getIntent().getExtras() != null) {
                        if (getIntent().getExtras().containsKey("IxveRen.intent.extra.TEACHER_CLASS_ID")) {
                            fragmentArgs.putInt("IxveRen.intent.extra.TEACHER_CLASS_ID", getIntent().getIntExtra("IxveRen.intent.extra.TEACHER_CLASS_ID", -1));
                        }
                        fragmentArgs.putBoolean("IxveRen.intent.extra.DATE", getIntent().getBooleanExtra("IxveRen.intent.extra.DATE", false));
                        if (getIntent().getExtras().containsKey("IxveRen.intent.extra.CLASS_ID")) {
                            fragmentArgs.putInt("IxveRen.intent.extra.CLASS_ID", getIntent().getIntExtra("IxveRen.intent.extra.CLASS_ID", -1));
                        }
                        if (getIntent().getExtras().containsKey("IxveRen.intent.extra.SUBID")) {
                            fragmentArgs.putString("IxveRen.intent.extra.SUBID", getIntent().getExtras().getString("IxveRen.intent.extra.SUBID"));
                        }
                        if (getIntent().getExtras().containsKey(AppUtils.EXTRA_ACTIVITY_FLAG)) {
                            fragmentArgs.putBoolean(AppUtils.EXTRA_ACTIVITY_FLAG, getIntent().getBooleanExtra(AppUtils.EXTRA_ACTIVITY_FLAG, false));
                        }
                        fragment.setArguments(fragmentArgs);
                    }
                    break;
                case 1:
                    // The Previous tab receives only the teacher class id, the date flag and
                    // APPROVAL_STATUS set to true, not the class id or SUBID that the Create tab
                    // gets.
                    fragment = new PreviousNoticeFragment();
                    if (getIntent().getExtras() != null) {
                        if (getIntent().getExtras().containsKey("IxveRen.intent.extra.TEACHER_CLASS_ID")) {
                            fragmentArgs.putInt("IxveRen.intent.extra.TEACHER_CLASS_ID", getIntent().getIntExtra("IxveRen.intent.extra.TEACHER_CLASS_ID", -1));
                        }
                        fragmentArgs.putBoolean("IxveRen.intent.extra.DATE", getIntent().getBooleanExtra("IxveRen.intent.extra.DATE", false));
                        fragmentArgs.putBoolean("IxveRen.intent.extra.APPROVAL_STATUS", true);
                        fragment.setArguments(fragmentArgs);
                    }
                    break;
                default:
                    break;
            }
        }
        // Guards the unknown-position case, leaving the current fragment in place instead of
        // committing a null replacement.
        if (fragment == null) {
            return;
        }
        replaceFragment(fragment);
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow goes through onBackPressed so fragments can consume it like the system
            // back key.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the pager only when an adapter already exists and ViewDetailsActivity has
        // flagged an update; the flag is cleared so the rebuild happens once per update.
        if (adapter != null && ViewDetailsActivity.isUpdated) {
            // A new adapter built from the current tab count, 1 or 2, gives the pager newly
            // created fragments rather than the earlier pages.
            adapter = new NoticePagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
            viewPager.setAdapter(adapter);
            // Moves to the second page, which in two-tab mode is the Previous notices list.
            viewPager.setCurrentItem(1);
            ViewDetailsActivity.isUpdated = false;
        }
    }

    /**
     * Builds pager pages with the same rules as selectTab, but each call fills its own local
     * bundle and leaves the activity's fragmentArgs field untouched.
     */
    public class NoticePagerAdapter extends FragmentPagerAdapter {
        /**
         * Fixed at construction; the page count does not follow tabs added or removed later.
         */
        int tabCount;

        public NoticePagerAdapter(FragmentManager fm, int tabCount) {
            super(fm);
            this.tabCount = tabCount;
        }

        @Override
        public Fragment getItem(int position) {
            Bundle fragmentArgs = new Bundle();
            Fragment fragment = null;
            // In single-tab mode every position yields the admin PreviousNoticeFragment, so its
            // one page matches the single hidden tab.
            if (PrefUtils.getUserType(NoticeTabActivity.this) == 1 && !getIntent().hasExtra("IxveRen.intent.extra.IS_TEACHER_DASHBORAD")) {
                fragment = new PreviousNoticeFragment();
                if (getIntent().getExtras() != null) {
                    if (getIntent().getExtras().containsKey("IxveRen.intent.extra.TEACHER_CLASS_ID")) {
                        fragmentArgs.putInt("IxveRen.intent.extra.TEACHER_CLASS_ID", getIntent().getIntExtra("IxveRen.intent.extra.TEACHER_CLASS_ID", -1));
                    }
                    fragmentArgs.putBoolean("IxveRen.intent.extra.DATE", getIntent().getBooleanExtra("IxveRen.intent.extra.DATE", false));
                    if (getIntent().getExtras().containsKey("IxveRen.intent.extra.CLASS_ID")) {
                        fragmentArgs.putInt("IxveRen.intent.extra.CLASS_ID", getIntent().getIntExtra("IxveRen.intent.extra.CLASS_ID", -1));
                    }
                    fragmentArgs.putString("IxveRen.intent.extra.CLASS_NAME", getIntent().getExtras().getString("IxveRen.intent.extra.CLASS_NAME"));
                    fragmentArgs.putBoolean("IxveRen.intent.extra.DATE", getIntent().getBooleanExtra("IxveRen.intent.extra.DATE", false));
                    fragmentArgs.putBoolean("IxveRen.intent.extra.is_admin", true);
                    if (!TextUtils.isEmpty(activityFrom)) {
                        if (activityFrom.equalsIgnoreCase("AdminTeacherNotice")) {
                            fragmentArgs.putBoolean("extra_activity_from", true);
                        }
                        fragmentArgs.putString("IxveRen.intent.extra.TEACHER_ID", getIntent().getExtras().getString("IxveRen.intent.extra.TEACHER_ID"));
                        fragmentArgs.putString("IxveRen.intent.extra.USer_TEACHER_ID", getIntent().getExtras().getString("IxveRen.intent.extra.USer_TEACHER_ID"));
                    }
                    fragment.setArguments(fragmentArgs);
                }
            } else {
                switch (position) {
                    case 0:
                        fragment = new NewNoticeFragment();
                        if (getIntent().getExtras() != null) {
                            if (getIntent().getExtras().containsKey("IxveRen.intent.extra.TEACHER_CLASS_ID")) {
                                fragmentArgs.putInt("IxveRen.intent.extra.TEACHER_CLASS_ID", getIntent().getIntExtra("IxveRen.intent.extra.TEACHER_CLASS_ID", -1));
                            }
                            fragmentArgs.putBoolean("IxveRen.intent.extra.DATE", getIntent().getBooleanExtra("IxveRen.intent.extra.DATE", false));
                            if (getIntent().getExtras().containsKey("IxveRen.intent.extra.CLASS_ID")) {
                                fragmentArgs.putInt("IxveRen.intent.extra.CLASS_ID", getIntent().getIntExtra("IxveRen.intent.extra.CLASS_ID", -1));
                            }
                            if (getIntent().getExtras().containsKey("IxveRen.intent.extra.SUBID")) {
                                fragmentArgs.putString("IxveRen.intent.extra.SUBID", getIntent().getExtras().getString("IxveRen.intent.extra.SUBID"));
                            }
                            if (getIntent().getExtras().containsKey(AppUtils.EXTRA_ACTIVITY_FLAG)) {
                                fragmentArgs.putBoolean(AppUtils.EXTRA_ACTIVITY_FLAG, getIntent().getBooleanExtra(AppUtils.EXTRA_ACTIVITY_FLAG, false));
                            }
                            fragment.setArguments(fragmentArgs);
                        }
                        break;
                    case 1:
                        fragment = new PreviousNoticeFragment();
                        if (getIntent().getExtras() != null) {
                            if (getIntent().getExtras().containsKey("IxveRen.intent.extra.TEACHER_CLASS_ID")) {
                                fragmentArgs.putInt("IxveRen.intent.extra.TEACHER_CLASS_ID", getIntent().getIntExtra("IxveRen.intent.extra.TEACHER_CLASS_ID", -1));
                            }
                            fragmentArgs.putBoolean("IxveRen.intent.extra.DATE", getIntent().getBooleanExtra("IxveRen.intent.extra.DATE", false));
                            fragmentArgs.putBoolean("IxveRen.intent.extra.APPROVAL_STATUS", true);
                            fragment.setArguments(fragmentArgs);
                        }
                        break;
                    // Positions past 1 yield no fragment in two-tab mode.
                    default:
                        return null;
                }
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return tabCount;
        }
    }
}
