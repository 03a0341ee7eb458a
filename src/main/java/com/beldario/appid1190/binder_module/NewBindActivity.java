package com.beldario.appid1190.binder_module;

import android.view.ViewGroup;
import android.widget.ListView;

import org.json.simple.JSONArray;

/**
 * BindActivity fed with the related apps list ("name", "package") fetched from the "url" extra.
 */
public class NewBindActivity extends BindActivity {

    /**
     * A null result leaves the list empty.
     */
    public void showBindings(Object result) {
        if (result instanceof JSONArray) {
            // The binder layout is a bare ListView, the only child of the content view.
            listView = (ListView) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
            adapter = new BinderListAdapter();
            adapter.context = this;
            adapter.apps = (JSONArray) result;
            listView.setAdapter(adapter);
        }
    }
}
