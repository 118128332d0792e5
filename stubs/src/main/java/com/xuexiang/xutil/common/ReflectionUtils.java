// Stand-in for XUtil (com.github.xuexiangjys.XUtil, not served here): making an object from a class name with
// its no-argument constructor. Failures are thrown as IllegalArgumentException.
package com.xuexiang.xutil.common;

public final class ReflectionUtils {
    private ReflectionUtils() {
    }

    public static Object newInstance(String className) {
        try {
            return newInstance(Class.forName(className));
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("no class " + className, e);
        }
    }

    public static <T> T newInstance(Class<T> clazz) {
        try {
            java.lang.reflect.Constructor<T> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot make " + clazz.getName(), e);
        }
    }
}
