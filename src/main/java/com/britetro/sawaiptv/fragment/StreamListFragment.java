/*
 * Builds a plain list view, requests the subclass's action from the player API with the saved
 * username and password, and fills the list with the names of the returned items that shows
 * accepts. The request is asynchronous, so the view is returned empty and only gets an adapter
 * when the reply arrives; on failure the list is left without one.
 */
package com.britetro.sawaiptv.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import api.AccountApi;
import api.RetrofitClient;

import java.util.ArrayList;
import java.util.List;

import models.Stream;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.ThreadTransformer;

/**
 * Lists the names of the panel's items for one player API action, for the saved account.
 */
public abstract class StreamListFragment extends Fragment {

    protected abstract String action();

    protected boolean shows(Stream stream) {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(inflater.getContext());
        AccountApi accountApi = RetrofitClient.getRetrofit().create(AccountApi.class);
        // These callbacks run on the main thread because RetrofitClient builds its clients with a
        // main-handler executor, so setting the adapter inside onResponse is allowed.
        accountApi.streams(ThreadTransformer.get(), action()).enqueue(new Callback<List<Stream>>() {
            @Override
            public void onResponse(Call<List<Stream>> call, Response<List<Stream>> response) {
                List<String> names = new ArrayList<>();
                // Retrofit gives a null body for an error status, which leaves the list empty
                // rather than crashing the loop.
                if (response.body() != null) {
                    for (Stream stream : response.body()) {
                        if (shows(stream)) {
                            names.add(stream.name);
                        }
                    }
                }
                list.setAdapter(new ArrayAdapter<>(list.getContext(), android.R.layout.simple_list_item_1, names));
            }

            @Override
            public void onFailure(Call<List<Stream>> call, Throwable t) {
                t.printStackTrace();
            }
        });
        return list;
    }
}
