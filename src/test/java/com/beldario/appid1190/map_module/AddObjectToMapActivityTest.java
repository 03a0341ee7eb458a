/*
 * Opens AddObjectToMapActivity with a url and coordinates, fills the two name fields and presses
 * send. Each AsyncTask is recorded and run on its own thread, so the test can block on their
 * futures in submission order: the prefill fetch first, then the post. The server's answer echoes
 * what was posted, which shows that the names and coordinates reached it.
 */
package com.beldario.appid1190.map_module;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.beldario.appid1190.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

import org.json.simple.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Job 24: the field form (which no screen starts; opened with the extras it reads) fetches its prefill and posts the new object. */
@RunWith(RobolectricTestRunner.class)
public class AddObjectToMapActivityTest {

    @Test
    public void sendPostsTheObjectWithItsPlace() throws Exception {
        List<Future<?>> tasks = new ArrayList<>();
        // The executor receives the AsyncTask's FutureTask, hence the cast to Future; a real
        // thread keeps the network work off the paused main looper.
        ShadowPausedAsyncTask.overrideExecutor(r -> { tasks.add((Future<?>) r); new Thread(r).start(); });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddObjectToMapActivity.class)
                .putExtra("url", "http://main.appmaker.example/api/getObject/lat/59.94/lon/30.31")
                .putExtra("latitude", 59.94).putExtra("longitude", 30.31);
        AddObjectToMapActivity form = Robolectric.buildActivity(AddObjectToMapActivity.class, intent).setup().get();
        ((EditText) form.findViewById(R.id.map_object_data_fact_name)).setText("Corner Cafe");
        ((EditText) form.findViewById(R.id.map_object_data_yur_name)).setText("Corner Cafe Ltd");
        form.findViewById(R.id.map_object_data_send).performClick();
        assertEquals("River Lighthouse", ((JSONObject) tasks.get(0).get()).get("name")); // the prefill, which the form drops
        JSONObject answer = (JSONObject) tasks.get(1).get();
        assertEquals("success", answer.get("status"));
        // The message repeats both names and the latitude and longitude extras, proving that the
        // post carried the typed names and the coordinates from the intent.
        assertEquals("saved object Corner Cafe (Corner Cafe Ltd) at 59.94, 30.31 by Иванов И.И.", answer.get("message"));
    }
}
