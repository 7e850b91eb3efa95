package com.britetro.sawaiptv.fragment;

import models.Stream;

/**
 * The live channels that keep a catch-up archive.
 */
public class OnDemandFragment extends StreamListFragment {

    @Override
    protected String action() {
        return "get_live_streams";
    }

    @Override
    protected boolean shows(Stream stream) {
        return stream.tv_archive == 1;
    }
}
