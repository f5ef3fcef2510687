package com.ixveren.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ixveren.R;

/**
 * The "New Warning Card" screen, which this part of the app does not hold: it shows its name only.
 */
public class NewWarningCardFragment extends Fragment {

  /** Tag under which FragmentHolderActivity opens it. */
  public static final String TAG = "NewWarningCardFragment";

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    TextView view = (TextView) inflater.inflate(R.layout.fragment_plain, container, false);
    view.setText("New Warning Card");
    return view;
  }
}
