// Stand-in for XUtil (com.github.xuexiangjys.XUtil, not served here): the index of a value in an array.
package com.xuexiang.xutil.common;

import java.util.Objects;

public final class CollectionUtils {
    private CollectionUtils() {
    }

    /** The first index whose element equals {@code value}, or -1 (also for a null array). */
    public static <T> int arrayIndexOf(T[] array, T value) {
        if (array == null) {
            return -1;
        }
        for (int i = 0; i < array.length; i++) {
            if (Objects.equals(array[i], value)) {
                return i;
            }
        }
        return -1;
    }
}
