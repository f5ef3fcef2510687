/*
 * Connects SearchStudentActivity's view fields to the views of its layout and routes clicks on the
 * search field and the clear icon to the activity's onClick. The constructor looks up each
 * required view by id, assigns it to the activity's field and keeps the two clickable views so
 * unbind can detach their listeners. unbind clears the fields and listeners and works only once.
 */
package com.ixveren.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixveren.R;

public class SearchStudentActivity_ViewBinding implements Unbinder {
    private SearchStudentActivity target;

    private View edtSearchView;
    private View imgCrossView;

    public SearchStudentActivity_ViewBinding(final SearchStudentActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.edtSearch, "field 'edtSearch' and method 'onClick'");
        target.edtSearch = Utils.castView(view, R.id.edtSearch, "field 'edtSearch'", EditText.class);
        edtSearchView = view;
        // The listener forwards each click through doClick, so both views share the activity's
        // single onClick, which tells them apart by id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.imageView, "field 'imgCross' and method 'onClick'");
        target.imgCross = Utils.castView(view, R.id.imageView, "field 'imgCross'", ImageView.class);
        imgCrossView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.mLayoutNoRecord = Utils.findRequiredViewAsType(source, R.id.relative_no_record, "field 'mLayoutNoRecord'", RelativeLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerSearchStudent, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        SearchStudentActivity target = this.target;
        // A second unbind finds target already null and throws instead of clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.edtSearch = null;
        target.imgCross = null;
        target.mLayoutNoRecord = null;
        target.mRecyclerView = null;

        // Detaching the listeners drops their references to the activity held by the views.
        edtSearchView.setOnClickListener(null);
        edtSearchView = null;
        imgCrossView.setOnClickListener(null);
        imgCrossView = null;
    }
}
