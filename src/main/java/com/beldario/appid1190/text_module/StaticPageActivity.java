/*
 * Loads one text page. onCreate adds the static_page layout to the drawer and, when a "url" extra
 * is present, starts MyTaskGet with this activity, its tag and the page's progress bar. showPage
 * fills the title and the HTML-rendered text from the page object it is given.
 */
package com.beldario.appid1190.text_module;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.beldario.appid1190.R;
import com.beldario.appid1190.helper.MyTaskGet;
import com.beldario.appid1190.helper.SubActivity;

import org.json.simple.JSONObject;

/**
 * Shows the page object ("title", "text") fetched from the URL passed in the "url" extra.
 */
public class StaticPageActivity extends SubActivity {

    final String tag = "StaticPageActivity";

    @Override
    public void setActionBarTitle() {

    }

    /**
     * A null or non-object result leaves the page empty.
     */
    public void showPage(Object result) {
        if (result instanceof JSONObject) {
            JSONObject page = (JSONObject) result;
            Object title = page.get("title");
            Object text = page.get("text");
            // Each field is optional; a missing one leaves its view as the layout set it.
            if (title != null) {
                ((TextView) findViewById(R.id.static_page_title)).setText(title.toString());
            }
            if (text != null) {
                ((TextView) findViewById(R.id.static_page_text)).setText(Html.fromHtml(text.toString()));
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.static_page, null, false);
        // Index 0 puts the page first among mDrawer's children, the same place WebActivity uses
        // for its WebView.
        mDrawer.addView(v, 0);

        String url = getIntent().getStringExtra("url");
        // Without a url no request is made and the page stays empty.
        if (url != null) {
            ProgressBar loader = (ProgressBar) findViewById(R.id.static_page_loader);
            new MyTaskGet(this, tag, loader).execute(url);
        }
    }
}
