package com.britetro.sawaiptv.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import base.BaseActivity;

import com.britetro.sawaiptv.R;

/**
 * The main screen: each button opens StreamsActivity with its tag as the "id" extra.
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    public void openStreams(View view) {
        startActivity(new Intent(this, StreamsActivity.class).putExtra("id", (String) view.getTag()));
    }
}
