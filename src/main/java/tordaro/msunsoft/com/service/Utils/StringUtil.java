/*
 * Turns a null string into the empty string and returns any other string unchanged.
 */
package tordaro.msunsoft.com.service.Utils;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public final class StringUtil {

    @NonNull
    public static String nonNull(@Nullable String str) {
        return str == null ? "" : str;
    }

}
