/*
 * Acts as a pass-through screen. It reads the notice type from the launching intent, picks the
 * activity for that type, copies the id, type, class, value and student extras into a bundle,
 * starts that activity, and then finishes itself. It finishes whether or not a target was found,
 * so it is never left on screen.
 */
package com.ixveren.ui;

import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;

import com.ixveren.Fragment.PreviousWarningCardFragment;
import com.ixveren.R;
import com.ixveren.utils.AppUtils;

import core.base.activity.BaseActivity;

/**
 * Routes a notification to the activity that handles its type and passes the notification data on.
 */
public class NotificationDetailActivity extends BaseActivity {

    @Override
    protected int getLayoutResId() {
        return R.layout.content_web_view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        Bundle extras = getIntent().getExtras();
        // Without extras or a notice-type extra, nothing is started and the activity only
        // finishes.
        if (extras != null && getIntent().getExtras().containsKey(AppUtils.EXTRA_NOTICE_TYPE)) {
            if (getIntent().getStringExtra(AppUtils.EXTRA_NOTICE_TYPE) != null) {
                Intent i = null;
                Bundle bundle = new Bundle();
                // All type comparisons ignore case. "Notice" and "Work" open the same screen, and
                // the type itself is forwarded in the bundle.
                if (getIntent().getStringExtra(AppUtils.EXTRA_NOTICE_TYPE).equalsIgnoreCase("Notice")) {
                    i = new Intent(NotificationDetailActivity.this, NotificationViewActivity.class);
                } else if (getIntent().getStringExtra(AppUtils.EXTRA_NOTICE_TYPE).equalsIgnoreCase("Work")) {
                    i = new Intent(NotificationDetailActivity.this, NotificationViewActivity.class);
                } else if (getIntent().getStringExtra(AppUtils.EXTRA_NOTICE_TYPE).equalsIgnoreCase("WCardApproval")) {
                    i = new Intent(NotificationDetailActivity.this, AdminWaningCardActivity.class);
                } else if (getIntent().getStringExtra(AppUtils.EXTRA_NOTICE_TYPE).equalsIgnoreCase("WCardParent")) {
                    // Only this type adds extras directly to the intent. The bundle is added on
                    // top of them at launch.
                    i = new Intent(NotificationDetailActivity.this,
                            FragmentHolderActivity.class);
                    i.putExtra("IxveRen.intent.extra.frag_tag",
                            PreviousWarningCardFragment.TAG);
                    i.putExtra("IxveRen.intent.extra.CALL_FROM", "Dashboard");
                } else if (getIntent().getStringExtra(AppUtils.EXTRA_NOTICE_TYPE).equalsIgnoreCase("ParentNoteComment")) {
                    i = new Intent(NotificationDetailActivity.this, AdminNoteDetailActivity.class);
                } else if (getIntent().getStringExtra(AppUtils.EXTRA_NOTICE_TYPE).equalsIgnoreCase("Outpass")) {
                    i = new Intent(NotificationDetailActivity.this, OutpassActivity.class);
                }
                // Every extra is copied as a string. A value missing from the launching intent is
                // forwarded as null.
                bundle.putString("extra_activity_from", "Notification");
                bundle.putString("IxveRen.intent.extra.ID", getIntent().getStringExtra(AppUtils.EXTRA_ID));
                bundle.putString("IxveRen.intent.extra.NOTICE_TYPE", getIntent().getStringExtra(AppUtils.EXTRA_NOTICE_TYPE));
                bundle.putString("IxveRen.intent.extra.CLASS_ID", getIntent().getStringExtra(AppUtils.EXTRA_CLASS_ID));
                bundle.putString(AppUtils.EXTRA_VALUE, getIntent().getStringExtra(AppUtils.EXTRA_VALUE));
                bundle.putString("IxveRen.intent.extra.STUDENT_ID", getIntent().getStringExtra(AppUtils.EXTRA_STUDENT_ID));
                // A type that matches no branch leaves i null, so nothing is started.
                if (i != null) {
                    startActivity(i.putExtras(bundle));
                }
            }
        }
        // Runs on every path, so this screen closes right after routing or after finding nothing
        // to open.
        finish();
    }
}
