package app.core;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Helpers of the GSLB SDK.
 */
public final class SdkUtils {
    private SdkUtils() {
    }

    /** The text as URL-safe Base64, fit for a query parameter. */
    public static String encode(String text) {
        if (text == null) {
            return null;
        }
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
