/*
 * Handles a tap on a related-app row: when the package manager has a launch intent for the row's
 * package, the app is started directly; otherwise IntentChooser gets the package and display name
 * under the link_to_single_guide type.
 */
package com.beldario.appid1190.binder_module;

import android.content.Intent;
import android.view.View;

import com.beldario.appid1190.helper.IntentChooser;

import org.json.simple.JSONObject;

/**
 * Opens the related app when it is installed, otherwise its store page.
 */
public class BinderItemClickListener implements View.OnClickListener {

    final BinderListAdapter adapter;
    final JSONObject item;

    public BinderItemClickListener(BinderListAdapter adapter, JSONObject item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        String packageName = item.get("package").toString();
        Intent intent = adapter.context.getPackageManager().getLaunchIntentForPackage(packageName);
        // A null intent means the package has no launchable activity on this device.
        if (intent != null) {
            adapter.context.startActivity(intent);
        } else {
            new IntentChooser(adapter.context, "link_to_single_guide", packageName, item.get("name").toString());
        }
    }
}
