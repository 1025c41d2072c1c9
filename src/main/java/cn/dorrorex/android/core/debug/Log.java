package cn.dorrorex.android.core.debug;

/**
 * Debug messages of the library, written through android.util.Log.
 */
public class Log {
    public static final String TAG = "coredroid";

    public static void d(String message) {
        android.util.Log.d(TAG, message);
    }
}
