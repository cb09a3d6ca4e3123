// Stand-in for the support-library chart fragment of the com.rentavan.charts library (not in the
// tree, not served): a Fragment, declared in a layout, whose view is a ChartView.
package com.rentavan.charts;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportChartFragment extends Fragment {

    private ChartView chartView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        chartView = new ChartView(getActivity());
        return chartView;
    }

    /** The chart of the fragment's view; null before the view is created. */
    public ShinobiChart getShinobiChart() {
        return chartView;
    }
}
