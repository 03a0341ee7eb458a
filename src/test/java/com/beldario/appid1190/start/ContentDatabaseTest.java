package com.beldario.appid1190.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.SparseArray;

import com.beldario.appid1190.database.MainMenu;
import com.beldario.appid1190.helper.Settings;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContentDatabaseTest {

    @Test
    public void shippedDatabaseIsCopiedFromTheAssetsAndReadable() {
        Context context = RuntimeEnvironment.getApplication();
        MainMenu db = new MainMenu(context, new Settings().getDbFileName(context));
        assertFalse(db.isTableExists());
        db.copyDatabaseFromAsset();
        assertTrue(db.isTableExists());
        SparseArray<HashMap<String, String>> rows = db.select(new String[] {"id", "title", "type"});
        db.closeDatabase();
        assertTrue(rows.size() > 0);
        assertEquals("map", rows.get(0).get("type"));
    }
}
