package xsf.util;

public class Log {
	private static final String TAG = "xsf";

	public static void e(Throwable e) {
		android.util.Log.e(TAG, String.valueOf(e.getMessage()), e);
	}
}
