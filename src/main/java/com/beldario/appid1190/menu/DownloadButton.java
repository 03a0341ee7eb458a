/*
 * Provides a button that deletes, starts or cancels an offline map download, depending on the type
 * last set by setTypeWithProgress, which also sets its label. setClickAction installs a listener
 * that resolves, on each click, which owner to call: a MapState target, else a SettingsActivity
 * target, else a BaseMapActivity host. For the settings owner, useAlternate picks the vector
 * download instead of the raster one. After a delete finishes or a cancel is sent, the same owner
 * is asked to refresh its state. setTypeWithProgress must run before the first click, since
 * onClick reads type.
 */
package com.beldario.appid1190.menu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.util.StateSet;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.EasyTracker;
import com.beldario.appid1190.R;
import com.beldario.appid1190.helper.DownloadHelper;
import com.beldario.appid1190.map_module.BaseMapActivity;
import com.beldario.appid1190.map_module.MapState;
import com.beldario.appid1190.preferences.SettingsActivity;

import java.io.File;

public class DownloadButton extends Button {

    final String logTag = "DownloadButton";

    /**
     * Expected to be "startDownload", "cancel" or "delete"; any other value is labelled as delete,
     * and a click does nothing for it.
     */
    String type;

    public DownloadButton(Context context) {
        super(context);
    }

    public DownloadButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DownloadButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * file is what the delete action removes, and analytics is used only on the MapState start
     * path.
     */
    public void setClickAction(final Activity activity, final Object target, final File file, final EasyTracker analytics, final boolean useAlternate){

        class OnClickResponse implements OnClickListener {

            /**
             * These are set on click rather than when the listener is built. The action and
             * refresh branches check them in the same order, so only the first match is acted on.
             */
            MapState offlineMap = null;
            SettingsActivity settingsActivity = null;
            BaseMapActivity mapActivity = null;

            public void onClick(View v) {
                if (target instanceof MapState){
                    offlineMap = (MapState)target;
                } else if(target instanceof SettingsActivity){
                    settingsActivity = (SettingsActivity)target;
                } else if(activity instanceof BaseMapActivity){
                    mapActivity = (BaseMapActivity)activity;
                }

                if (type.equals("delete")) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    final ProgressBar progressBar = new ProgressBar(activity);
                    // The spinner inside the dialog stays hidden until OK is pressed. The deletion
                    // then runs in the background, off the UI thread.
                    progressBar.setVisibility(View.GONE);

                    builder.setMessage(activity.getString(R.string.map_delete_offline_map));
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            progressBar.setVisibility(View.VISIBLE);
                            new AsyncTask<Void, Void, Void>() {
                                protected Void doInBackground(Void... params) {
                                    // Deleting in doInBackground keeps file work off the UI
                                    // thread, while onPostExecute runs back on it, where the
                                    // owner's views may be updated.
                                    deleteRecursively(file);
                                    return null;
                                }

                                protected void onPostExecute(Void result) {
                                    refreshOwner();
                                }
                            }.execute();
                        }
                    });
                    // The hidden spinner is the dialog's content view.
                    builder.setView(progressBar);

                    // Cancel does nothing beyond letting the dialog close.
                    builder.setNegativeButton(activity.getString(R.string.default_cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // User cancelled the dialog
                        }
                    });
                    builder.show();
                } else if (type.equals("startDownload")) {
                    if (offlineMap!=null) {
                        analytics.send(MapBuilder.createEvent("map", "raster", "start download",null).build());
                        offlineMap.startDownload();
                    } else if (settingsActivity!=null) {
                        if (useAlternate) {
                            settingsActivity.startVectorDownload();
                        } else {
                            settingsActivity.startRasterDownload();
                        }
                    } else if (mapActivity!=null) {
                        mapActivity.startMapDownload();
                    }
                } else if (type.equals("cancel")) {
                    if (offlineMap!=null) {
                        offlineMap.downloadHelper.stopDownload(DownloadHelper.RASTER_MAP);
                    } else if (settingsActivity!=null) {
                        if (useAlternate) {
                            settingsActivity.downloadHelper.stopDownload(DownloadHelper.VECTOR_MAP);
                        } else {
                            settingsActivity.downloadHelper.stopDownload(DownloadHelper.RASTER_MAP);
                        }
                    } else if (mapActivity!=null) {
                        mapActivity.stopMapDownload();
                    }
                    // The refresh happens right after the stop request, without waiting for the
                    // download to end.
                    refreshOwner();
                }
            }

            /**
             * Refreshes whichever owner this click resolved, so its button shows the current state.
             */
            void refreshOwner() {
                // Uses the same precedence as onClick; when no owner was resolved, it does
                // nothing.
                if (offlineMap!=null) {
                    offlineMap.updateDownloadState();
                } else if (settingsActivity!=null) {
                    if (useAlternate) {
                        settingsActivity.updateVectorButton();
                    } else {
                        settingsActivity.updateRasterButton();
                    }
                } else if (mapActivity!=null) {
                    mapActivity.checkOfflineMap();
                }
            }
        }
        this.setOnClickListener(new OnClickResponse());
    }

    /**
     * Deletes depth-first, children before their directory, because File.delete fails on a
     * directory that still has entries; a plain file is deleted directly. The boolean result of
     * delete is not checked.
     */
    void deleteRecursively(File dir) {
        if (dir.isDirectory()) {
            File[] children = dir.listFiles();
            for (File child:children) {
                deleteRecursively(child);
            }
        }
        dir.delete();
    }

    /**
     * progress appears only on the cancel label; for example, 42 gives the cancel text followed by
     * " (42%)".
     */
    public void setTypeWithProgress(String newType, int progress){
        type = newType;

        Log.d(logTag, "setType= "+ type);

        if (type.equals("startDownload")) {
            this.setText(getResources().getString(R.string.default_download));
        } else if (type.equals("cancel")) {
            this.setText(getResources().getString(R.string.default_cancel)+" ("+progress+"%)");
        } else {
            this.setText(getResources().getString(R.string.default_delete));
        }
    }

    @SuppressLint("NewApi")
	public void setBackGround(int color){

        ColorDrawable colorDrawable = new ColorDrawable(color);
        ColorDrawable selectedColorDrawable = new ColorDrawable(getResources().getColor(R.color.LightBlue));

        // WILD_CARD matches every state, so it is added after the pressed state, which would
        // otherwise never show.
        final StateListDrawable selector = new StateListDrawable();
        selector.addState(new int[]{android.R.attr.state_pressed}, selectedColorDrawable);
        selector.addState(StateSet.WILD_CARD, colorDrawable);

        // setBackground exists from API 16 (Jelly Bean) onward; older versions use
        // setBackgroundDrawable, and the NewApi suppression covers the newer call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setBackground(selector);
        } else {
            setBackgroundDrawable(selector);
        }
    }
}
