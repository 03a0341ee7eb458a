/*
 * Shows a list of services loaded as JSON from a URL given in the launching intent. onCreate sets
 * the layout and then calls downloadJSON, which runs a MyTaskGet on that URL; showItems takes a
 * result as a JSONArray and binds it to the list through UslugiAdapter.
 */
package com.beldario.appid1190.services_module;

import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import com.beldario.appid1190.R;
import com.beldario.appid1190.helper.ActivityInterface;
import com.beldario.appid1190.helper.MyActivity;
import com.beldario.appid1190.helper.MyTaskGet;

import org.json.simple.JSONArray;

public class UslugiActivity extends MyActivity implements ActivityInterface {
    final String logTag = "UslugiActivity";

    public void showItems(Object result) {
        JSONArray items = (JSONArray) result;

        ListView listView = (ListView) findViewById(R.id.uslugi_listview);
        // A null result leaves the list without an adapter, so it stays empty.
        if(items != null) {
            UslugiAdapter adapter = new UslugiAdapter(this, items);

            listView.setAdapter(adapter);
        }
    }

    @Override
    public void downloadJSON(){
        String url = getIntent().getStringExtra("url");

        MyTaskGet myTaskGet = new MyTaskGet(this, logTag);
        if (url != null) myTaskGet.execute(url);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.uslugi);

        downloadJSON();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(logTag, "onResume");
    }

}
