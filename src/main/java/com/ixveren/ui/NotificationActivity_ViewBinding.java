/*
 * Connects NotificationActivity's bound fields and its fab click handler to views in a layout, and
 * undoes this on unbind. The constructor looks up the required views and routes fab clicks through
 * a debouncing listener to target.OnClick. unbind clears the fields and the listener and throws if
 * it is called a second time.
 */
package com.ixveren.ui;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixveren.R;

public class NotificationActivity_ViewBinding implements Unbinder {
    private NotificationActivity target;

    private View fabView;

    public NotificationActivity_ViewBinding(NotificationActivity target, View source) {
        this.target = target;

        target.mLayoutNoRecord = Utils.findRequiredViewAsType(source, R.id.relative_no_record, "field 'mLayoutNoRecord'", RelativeLayout.class);
        target.mRecyclerNotification = Utils.findRequiredViewAsType(source, R.id.recyclerNotification, "field 'mRecyclerNotification'", RecyclerView.class);
        View view;
        // The fab view is kept so that unbind can remove its listener.
        view = Utils.findRequiredView(source, R.id.fab, "method 'OnClick'");
        fabView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        NotificationActivity target = this.target;
        // A null target means unbind has already run. Clearing it first makes any repeat call fail
        // here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLayoutNoRecord = null;
        target.mRecyclerNotification = null;

        fabView.setOnClickListener(null);
        fabView = null;
    }
}
