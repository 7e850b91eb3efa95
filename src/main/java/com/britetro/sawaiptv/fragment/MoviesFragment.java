/*
 * Lists the name of every item the get_vod_streams action returns.
 */
package com.britetro.sawaiptv.fragment;

public class MoviesFragment extends StreamListFragment {

    @Override
    protected String action() {
        return "get_vod_streams";
    }
}
