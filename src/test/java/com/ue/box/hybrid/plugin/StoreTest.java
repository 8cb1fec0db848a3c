/*
 * Tests the Store plugin's set, get, remove and clear calls through exec. ORGANIZE_ID is held in
 * the static BoxApplication.ORGANIZE_ID, and clearing it also empties the deptId preferences.
 * Other keys, including SCHEME_URL saved from a launch URI, come back as an s-prefixed value, or
 * as N once gone.
 */
package com.ue.box.hybrid.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ue.box.AppTest;
import com.ue.box.app.BoxApplication;
import com.ue.celap.DroidGapActivity;

import org.junit.Test;

public class StoreTest extends AppTest {

	@Test
	public void organizeIdIsKeptInMemory() throws Exception {
		DroidGapActivity main = startMain(new Intent());
		// Seeded so the clear step can show that it empties this preferences file too.
		app().getSharedPreferences("deptId", Context.MODE_PRIVATE).edit().putString("deptId", "9").commit();
		assertTrue(exec(main, "Store", "set", "[\"ORGANIZE_ID\",\"42\"]").contains("S01 cb1 "));
		assertEquals("42", BoxApplication.ORGANIZE_ID);
		assertTrue(exec(main, "Store", "get", "[\"ORGANIZE_ID\"]").contains("S01 cb1 s42"));
		exec(main, "Store", "remove", "[\"ORGANIZE_ID\"]");
		assertNull(BoxApplication.ORGANIZE_ID);
		// Set again because remove already nulled it, so clear has a value to drop.
		BoxApplication.ORGANIZE_ID = "42";
		assertTrue(exec(main, "Store", "clear", "[\"ORGANIZE_ID\",\"\"]").contains("S01 cb1 "));
		assertNull(BoxApplication.ORGANIZE_ID);
		assertTrue(app().getSharedPreferences("deptId", Context.MODE_PRIVATE).getAll().isEmpty());
	}

	@Test
	public void otherKeysAreStoredForThePages() throws Exception {
		DroidGapActivity main = startMain(new Intent(Intent.ACTION_VIEW, Uri.parse("gddxteacher://open?userId=7")));
		assertTrue(exec(main, "Store", "get", "[\"SCHEME_URL\",\"\"]").contains("S01 cb1 sgddxteacher://open?userId=7"));
		exec(main, "Store", "set", "[\"a\",\"1\"]");
		exec(main, "Store", "set", "[\"b\",\"2\"]");
		assertTrue(exec(main, "Store", "get", "[\"a\",\"\"]").contains("S01 cb1 s1"));
		exec(main, "Store", "remove", "[\"a\",\"\"]");
		// A removed key is answered with N at the very end of the reply instead of an s-prefixed
		// value.
		assertTrue(exec(main, "Store", "get", "[\"a\",\"\"]").endsWith("S01 cb1 N"));
		assertTrue(exec(main, "Store", "get", "[\"b\",\"\"]").contains("S01 cb1 s2"));
		exec(main, "Store", "clear", "[\"b\",\"\"]");
		assertTrue(exec(main, "Store", "get", "[\"b\"]").endsWith("S01 cb1 N"));
		// The clear call removed SCHEME_URL as well, not only b.
		assertTrue(exec(main, "Store", "get", "[\"SCHEME_URL\",\"\"]").endsWith("S01 cb1 N"));
	}
}
