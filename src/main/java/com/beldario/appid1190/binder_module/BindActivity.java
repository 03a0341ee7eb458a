/*
 * After loading the layout and the side menu, starts a MyTaskGet fetch for the URL in the
 * launching intent's "url" extra. Without that extra, nothing is fetched. listView and adapter are
 * cleared in onStop.
 */
package com.beldario.appid1190.binder_module;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.beldario.appid1190.R;
import com.beldario.appid1190.helper.MyTaskGet;
import com.beldario.appid1190.helper.SubActivity;

public class BindActivity extends SubActivity {
    BinderListAdapter adapter;
    ListView listView;

    @Override
    public void setActionBarTitle() {


    }

    public void startFetch() {
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");

        MyTaskGet task = new MyTaskGet(this, "BindActivity");

        if (url != null) {
            task.execute(url);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.binder);


        super.loadLeftMenu();
        startFetch();

    }

    @Override
    public void onStop() {
        super.onStop();

        listView = null;
        adapter = null;
    }
}
