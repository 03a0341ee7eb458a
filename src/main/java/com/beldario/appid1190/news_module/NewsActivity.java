/*
 * Shows a news list. On creation it sets the news layout and starts a MyTaskGet download of the
 * URL in the launching intent's "url" extra. showNews takes a result expected to be a JSONArray
 * and binds it to the list view through a new NewsAdapter.
 */
package com.beldario.appid1190.news_module;

import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import com.beldario.appid1190.R;
import com.beldario.appid1190.helper.ActivityInterface;
import com.beldario.appid1190.helper.MyActivity;
import com.beldario.appid1190.helper.MyTaskGet;

import org.json.simple.JSONArray;

public class NewsActivity extends MyActivity implements ActivityInterface {

    /**
     * Used as the log tag and also passed to MyTaskGet.
     */
    final String tag = "NewsActivity";

    public void showNews(Object result) {
        // A result that is not a JSONArray throws ClassCastException here; a null result leaves
        // the list without an adapter.
        JSONArray arr = (JSONArray) result;
        ListView listView = (ListView) findViewById(R.id.news_listview);
        if (arr != null) {
            final NewsAdapter listAdapter = new NewsAdapter(this, arr);
            listView.setAdapter(listAdapter);
        }
    }

    @Override
    public void downloadJSON() {
        String url = getIntent().getStringExtra("url");
        MyTaskGet myTaskGet = new MyTaskGet(this, tag);
        // With no "url" extra the task is built but never executed, so the list stays empty.
        if (url != null) {
            myTaskGet.execute(url);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news);
        downloadJSON();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(tag, "onResume");
    }
}
