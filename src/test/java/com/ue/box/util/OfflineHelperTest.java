/*
 * Tests importing an encrypted data.zip in offline data mode. makeDataZip builds the archive with
 * zip4j under the SD folder for ASFApplication.ID. setWwwBase swaps the web-root placeholder and
 * reruns the application's onCreate. Each test then either starts the main screen or calls
 * OfflineHelper directly. The cases cover a right and a wrong password, a missing archive, the
 * database-only project, where each placeholder sends the files, and copy's return values.
 */
package com.ue.box.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ue.asf.app.ASFApplication;
import com.ue.asf.util.FileHelper;
import com.ue.box.AppTest;
import com.ue.box.app.BoxApplication;
import com.ue.box.config.Config;
import com.ue.box.config.Project;
import com.ue.celap.DroidGapActivity;
import com.ue.oa.config.Feature;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.EncryptionMethod;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class OfflineHelperTest extends AppTest {
	/**
	 * The archive path the import is expected to read. A successful import deletes the file, and a
	 * failed one leaves it.
	 */
	private final File dataZip = new File(FileHelper.getSDPath() + ASFApplication.ID + "/data.zip");

	/** Writes data.zip with each of the given names holding its own name. */
	private void makeDataZip(String password, String... names) throws Exception {
		// Entries are staged in a temp folder with their relative paths, so nested names such as
		// files/a.txt get their parent folders.
		File content = new File(ASFApplication.getTempDir(), "zip-content");
		ZipParameters parameters = new ZipParameters();
		// ZIP standard encryption with the caller's password. The wrong-password test relies on
		// this to make extraction fail.
		parameters.setEncryptFiles(true);
		parameters.setEncryptionMethod(EncryptionMethod.ZIP_STANDARD);
		dataZip.getParentFile().mkdirs();
		ZipFile zip = new ZipFile(dataZip, password.toCharArray());
		for (String name : names) {
			File file = new File(content, name);
			file.getParentFile().mkdirs();
			Files.write(file.toPath(), name.getBytes(StandardCharsets.UTF_8));
			// Stores each entry under its relative name, such as www/index.html, rather than the
			// staging path.
			parameters.setFileNameInZip(name);
			zip.addFile(file, parameters);
		}
		zip.close();
	}

	private static void setWwwBase(String original) {
		BoxApplication.WWW_BASE_ORIGINAL = original;
		// onCreate is rerun so WWW_BASE is rebuilt from the new original, as the last assertion of
		// the placeholder test shows.
		app().onCreate();
	}

	private static String read(String path) throws Exception {
		return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void dataZipIsImportedThenMainPageLoadsFromIt() throws Exception {
		Feature.FEATURE_OFFLINE_DATA_MODE = true;
		// The package placeholder puts www under the package path, which the loaded URL below
		// checks.
		setWwwBase("[PACKAGE_EXTERNAL_WORK_PATH]www/");
		makeDataZip(Config.ZIP_PASSWORD, Config.DATABASE_NAME, "files/a.txt", "images/b.png", "www/index.html");
		final DroidGapActivity main = startMain(new Intent());
		await(() -> "数据初始化成功".equals(ShadowToast.getTextOfLatestToast()));
		String packagePath = BoxHelper.getPackagePath(main);
		assertEquals("file://" + packagePath + "www/index.html", loadedUrl(main));
		assertEquals(Config.DATABASE_NAME, read(ASFApplication.getDataBaseDir() + Config.DATABASE_NAME));
		assertEquals("files/a.txt", read(packagePath + "files/a.txt"));
		// The images/ entry lands inside www/ under the package path, while files/ stays at the
		// package root.
		assertEquals("images/b.png", read(packagePath + "www/images/b.png"));
		assertFalse(dataZip.exists());
	}

	@Test
	public void wrongPasswordFailsAndMainPageStillLoads() throws Exception {
		Feature.FEATURE_OFFLINE_DATA_MODE = true;
		makeDataZip("not-the-password", Config.DATABASE_NAME);
		final DroidGapActivity main = startMain(new Intent());
		await(() -> "数据初始化失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(INDEX, loadedUrl(main));
		assertTrue(dataZip.exists());
	}

	@Test
	public void noDataZipGoesStraightToMainPage() {
		Feature.FEATURE_OFFLINE_DATA_MODE = true;
		assertEquals(INDEX, loadedUrl(startMain(new Intent())));
		assertEquals(null, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shGbypTestCopiesTheDatabaseOnly() throws Exception {
		Feature.FEATURE_OFFLINE_DATA_MODE = true;
		Project.PROJECT_SH_GBYP_TEST = true;
		makeDataZip(Config.ZIP_PASSWORD, "www/index.html");
		// Here the database is taken from the work directory, and the archive does not contain it.
		// The archive itself is left in place.
		File unpacked = new File(ASFApplication.getWorkDir() + Config.DATABASE_NAME);
		Files.write(unpacked.toPath(), "db".getBytes(StandardCharsets.UTF_8));
		assertEquals(INDEX, loadedUrl(startMain(new Intent())));
		assertEquals("db", read(ASFApplication.getDataBaseDir() + Config.DATABASE_NAME));
		assertTrue(dataZip.exists());
	}

	@Test
	public void placeholderChoosesWhereDataGoes() throws Exception {
		String packagePath = BoxHelper.getPackagePath(app());
		String external = ASFApplication.getExternalWorkDir();
		// Each row gives the original web base, the directory that should receive www/index.html,
		// and the expected WWW_BASE. The last row has no placeholder, so files go to the work
		// directory and the base stays unchanged.
		String[][] cases = { { "[PACKAGE_EXTERNAL_WORK_PATH]www/", packagePath, "file://" + packagePath + "www/" },
				{ "[EXTERNAL_WORK_PATH]www/", external, "file://" + external + "www/" },
				{ INDEX.replace("index.html", ""), ASFApplication.getWorkDir(), INDEX.replace("index.html", "") } };
		makeDataZip(Config.ZIP_PASSWORD, "www/index.html");
		for (String[] c : cases) {
			setWwwBase(c[0]);
			// An empty string from extract means success.
			assertEquals("", new OfflineHelper(app()).extract());
			// Deleting proves the file was written there and clears it for the next case.
			assertTrue(c[0], new File(c[1] + "www/index.html").delete());
			assertEquals(c[2], ASFApplication.WWW_BASE);
		}
	}

	@Test
	public void copyRules() throws Exception {
		OfflineHelper helper = new OfflineHelper(app());
		File empty = new File(ASFApplication.getTempDir(), "empty");
		empty.mkdirs();
		File target = new File(ASFApplication.getTempDir(), "target");
		// A missing source returns false, while an empty existing directory copies with true.
		assertFalse(helper.copy(new File(ASFApplication.getTempDir(), "missing"), target));
		assertTrue(helper.copy(empty, target));
		// With the default web base, copyFiles returns false. It succeeds once the package
		// placeholder is set.
		assertFalse(helper.copyFiles());
		setWwwBase("[PACKAGE_EXTERNAL_WORK_PATH]www/");
		assertTrue(new OfflineHelper(app()).copyFiles());
	}
}
