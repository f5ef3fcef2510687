/*
 * Looks up the fragment's views by id, stores them in its fields and sends fab clicks to its
 * OnClick method.
 */
package com.ixveren.Fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ixveren.R;

/**
 * Connects the layout views and the fab click to the fragment's fields. Calling unbind() clears them
 * again.
 */
public class StudentListFragment_ViewBinding implements Unbinder {
    private StudentListFragment target;
    /**
     * Kept here because unbind sets target.fab to null but still has to remove the click listener.
     */
    private View fabView;

    public StudentListFragment_ViewBinding(final StudentListFragment target, View source) {
        this.target = target;

        // Each required lookup throws if the view is absent or of the wrong type. Its message
        // names the quoted field.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerPreviousWork, "field 'mRecyclerView'", RecyclerView.class);
        target.mTxtEmpty = Utils.findRequiredViewAsType(source, android.R.id.empty, "field 'mTxtEmpty'", TextView.class);
        target.mRecyclerTime = Utils.findRequiredViewAsType(source, R.id.recyclerTime, "field 'mRecyclerTime'", RecyclerView.class);
        target.mTxtDate = Utils.findRequiredViewAsType(source, R.id.date, "field 'mTxtDate'", TextView.class);
        // The fab is looked up once and used for both the field and the click listener.
        View view = Utils.findRequiredView(source, R.id.fab, "field 'fab' and method 'OnClick'");
        target.fab = Utils.castView(view, R.id.fab, "field 'fab'", FloatingActionButton.class);
        fabView = view;
        // The debouncing listener ignores rapid repeat taps, so a double tap does not open two
        // sort dialogs.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.OnClick(clicked);
            }
        });
        target.edtSearch = Utils.findRequiredViewAsType(source, R.id.edtSearch, "field 'edtSearch'", EditText.class);
    }

    @Override
    public void unbind() {
        StudentListFragment target = this.target;
        // target is cleared first, so a second unbind throws instead of clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.mTxtEmpty = null;
        target.mRecyclerTime = null;
        target.mTxtDate = null;
        target.fab = null;
        target.edtSearch = null;

        // Removing the listener drops the view's reference back to the fragment through the
        // callback.
        fabView.setOnClickListener(null);
        fabView = null;
    }
}
