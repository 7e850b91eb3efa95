/*
 * Lists the name of every item the get_series action returns.
 */
package com.britetro.sawaiptv.fragment;

public class SeriesFragment extends StreamListFragment {

    @Override
    protected String action() {
        return "get_series";
    }
}
