package xsf.util;

import net.lingala.zip4j.ZipFile;

public class ZipUtils2 {

	/**
	 * Extracts every entry of a password-protected zip into destDir; a wrong password or damaged
	 * archive throws.
	 */
	public static void unzip(String zip, String destDir, String password) throws Exception {
		ZipFile zipFile = new ZipFile(zip, password.toCharArray());
		try {
			zipFile.extractAll(destDir);
		} finally {
			zipFile.close();
		}
	}
}
