package com.ixveren.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.LineChart;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixveren.R;
import com.ixveren.utils.AppUtils;

/**
 * The "PERFORMANCE CHART" tab of PerformanceTabActivity: the results handed over as
 * {@link AppUtils#RESULT_JSON} drawn as a line of percentages, test by test, or the empty view when
 * there are none.
 */
public class CopyOfTestDetailFragment extends Fragment {

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_test_chart, container, false);
    LineChart chart = view.findViewById(R.id.lineChart);
    RelativeLayout noRecordLayout = view.findViewById(R.id.relative_no_record);

    JsonArray tests = TestSubjectDetailFragment.parseResults(getArguments());
    // Tests have different maximum marks, so each is drawn as a percentage of its own maximum.
    float[] percentages = new float[tests.size()];
    for (int i = 0; i < tests.size(); i++) {
      JsonObject test = tests.get(i).getAsJsonObject();
      float maxMarks = test.get("MaxMarks").getAsFloat();
      percentages[i] = maxMarks > 0 ? test.get("Marks").getAsFloat() * 100f / maxMarks : 0f;
    }
    chart.setPoints(percentages, 100f);
    chart.setVisibility(tests.size() == 0 ? View.GONE : View.VISIBLE);
    noRecordLayout.setVisibility(tests.size() == 0 ? View.VISIBLE : View.GONE);
    return view;
  }
}
