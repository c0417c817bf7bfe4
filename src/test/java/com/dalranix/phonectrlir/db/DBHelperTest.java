/*
 * Runs GlobalValue.onInitApp on the test application and checks the databases by row counts and
 * conf values across three starts: first build, unchanged versions, and versions rewritten in
 * version.conf. A second test gives DBHelper.createDataBase a database name with no asset behind
 * it.
 */
package com.dalranix.phonectrlir.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalranix.phonectrlir.conf.ConfReader;
import com.dalranix.phonectrlir.global.GlobalValue;

import java.io.File;
import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * GlobalValue.onInitApp builds user.db and system.db from the SQL shipped in the assets once, keeps
 * them while version.conf matches and builds a stale one again.
 */
@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {
	/**
	 * The Robolectric application itself, so onInitApp works in its data path.
	 */
	private GlobalValue gApp;

	@Before
	public void setUp() {
		gApp = (GlobalValue) RuntimeEnvironment.getApplication();
	}

	/**
	 * Closes both the cursor and the database it is given, so each call must get a freshly opened
	 * one.
	 */
	private int count(SQLiteDatabase db, String table) {
		Cursor cursor = db.rawQuery("select count(*) from " + table, null);
		cursor.moveToNext();
		int n = cursor.getInt(0);
		cursor.close();
		db.close();
		return n;
	}

	@Test
	public void initCreatesDatabasesOnceAndRecreatesStaleOnes() {
		assertTrue(gApp.onInitApp());
		assertEquals(6, count(gApp.openSysDB(), "devices"));
		assertEquals("drkonuser", gApp.getKongId());
		assertEquals(10, gApp.getKongMaxNum());

		// a second start keeps what the user saved
		SQLiteDatabase db = gApp.openUserDB();
		db.execSQL("insert into f_model (f_name, d_id, m_id, f_index) values (?, ?, ?, ?)", new Object[]{"TV", 1, 1001, 1});
		db.close();
		db = gApp.openSysDB();
		// Removing one device is how the test tells a kept system.db from a rebuilt one: a rebuild
		// would bring the count back to 6.
		db.execSQL("delete from devices where d_id = ?", new Object[]{6});
		db.close();
		assertTrue(gApp.onInitApp());
		assertEquals(1, gApp.GetMyKongCount());
		assertEquals(5, count(gApp.openSysDB(), "devices"));

		// an older database version deletes the file and it is built again from the assets
		ConfReader conf = new ConfReader(gApp.getDataPath() + "version.conf");
		conf.readConf();
		// After these versions are written, both databases come back as built from the assets: the
		// saved remote is gone (0) and devices has 6 rows again.
		conf.setValue("system", "0.9");
		conf.setValue("user", "1.2");
		conf.writeConf();
		assertTrue(gApp.onInitApp());
		assertEquals(0, gApp.GetMyKongCount());
		assertEquals(6, count(gApp.openSysDB(), "devices"));
		assertEquals("drkonuser", gApp.getKongId());
	}

	@Test
	public void missingAssetLeavesNoDatabase() {
		String path = gApp.getDataPath();
		new File(path).mkdirs();
		DBHelper helper = new DBHelper(gApp, path + "other.db");
		try {
			// No asset exists for other.db, so this must throw and leave no partial file behind.
			helper.createDataBase(path, "other.db");
			fail();
		} catch (IOException e) {
			assertFalse(new File(path + "other.db").exists());
		}
	}
}
