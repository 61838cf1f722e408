/*
 * Checks what MainApp's start-up leaves in place: the ClassSystem instance, a default Realm that
 * starts empty and accepts only its configured model classes, and logging that writes both to a
 * dated file and to the Android log.
 */
package com.cytemex.simtk;

import android.app.Application;

import com.cytemex.simtk.db.DataZone;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import io.realm.Realm;
import io.realm.RealmObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.slf4j.LoggerFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * MainApp.onCreate, which Robolectric runs from the manifest before each test.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** Not in BaseModule. */
    static class Unlisted extends RealmObject {
    }

    @Test
    public void startUpConfiguresStoreSystemAndLogs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MainApp);
        assertNotNull(ClassSystem.getInstance());

        // A model class outside the schema makes where() throw IllegalArgumentException, which is
        // what the catch expects.
        Realm realm = Realm.getDefaultInstance();
        assertEquals(0, realm.where(DataZone.class).findAll().size());
        try {
            realm.where(Unlisted.class);
            fail("a class that BaseModule doesn't name is refused");
        } catch (IllegalArgumentException expected) {
        }

        LoggerFactory.getLogger(AppStartTest.class).debug("start-up check");
        // The file name is today's date as yyyy-MM-dd plus .log; external storage is checked
        // first, and internal storage only if no file is there.
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + ".log";
        File log = new File(app.getExternalFilesDir(null), day);
        if (!log.exists()) log = new File(app.getFilesDir(), day);
        assertTrue(new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).contains("start-up check"));
        boolean logged = false;
        // |= keeps logged true once any entry matches.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) logged |= item.msg.contains("start-up check");
        assertTrue(logged);
    }
}
