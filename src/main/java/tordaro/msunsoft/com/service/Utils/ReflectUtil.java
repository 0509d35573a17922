/*
 * Reads and writes primitive fields, and creates instances, through reflection. Lookup and access
 * failures are caught, logged for fields, and wrapped in a RuntimeException. That exception is
 * thrown, or, when needThrow is false, dropped so the call does nothing or returns 0 or null. The
 * overloads without needThrow pass true.
 */
package tordaro.msunsoft.com.service.Utils;

import android.support.annotation.NonNull;

import com.lidroid.xutils.util.LogUtils;

import java.lang.reflect.Field;

public final class ReflectUtil {

    /**
     * The private constructor blocks instantiation, so every member is used statically.
     */
    private ReflectUtil() {
    }

    public static void setDeclaredField(@NonNull Object objectOfClass, String fieldName, int value) {
        setDeclaredField(objectOfClass, fieldName, value, true);
    }

    /**
     * 反射设置值
     */
    public static void setDeclaredField(@NonNull Object objectOfClass, String fieldName, int value, boolean needThrow) {
        final Class<?> clazz = objectOfClass.getClass();
        RuntimeException exception = null;
        try {
            // getDeclaredField searches only the runtime class of the object. A field declared on
            // a superclass therefore gives NoSuchFieldException.
            Field field = clazz.getDeclaredField(fieldName);
            if (!field.isAccessible()) {
                // Lifts the access check so that private and protected fields can be written.
                field.setAccessible(true);
            }
            // setInt also accepts wider numeric fields such as long or double. An incompatible
            // field type raises IllegalArgumentException, which is not caught here and propagates
            // whatever needThrow says.
            field.setInt(objectOfClass, value);
        } catch (NoSuchFieldException e) {
            LogUtils.e("reflect set fail", e);
            exception = new RuntimeException(e);
        } catch (IllegalAccessException e) {
            LogUtils.e("reflect set fail", e);
            exception = new RuntimeException(e);
        }
        // exception stays null on success, so only a failure throws. With needThrow false, a
        // failure is only logged.
        if (needThrow && exception != null) {
            throw exception;
        }
    }

    public static void setDeclaredField(@NonNull Object objectOfClass, String fieldName, boolean value) {
        setDeclaredField(objectOfClass, fieldName, value, true);
    }

    /**
     * 反射设置值
     */
    public static void setDeclaredField(@NonNull Object objectOfClass, String fieldName, boolean value, boolean needThrow) {
        final Class<?> clazz = objectOfClass.getClass();
        RuntimeException exception = null;
        try {
            Field field = clazz.getDeclaredField(fieldName);
            if (!field.isAccessible()) {
                field.setAccessible(true);
            }
            // setBoolean needs a boolean field; any other type raises an uncaught
            // IllegalArgumentException.
            field.setBoolean(objectOfClass, value);
        } catch (NoSuchFieldException e) {
            LogUtils.e("reflect set fail", e);
            exception = new RuntimeException(e);
        } catch (IllegalAccessException e) {
            LogUtils.e("reflect set fail", e);
            exception = new RuntimeException(e);
        }
        if (needThrow && exception != null) {
            throw exception;
        }
    }


    public static int getIntDeclaredField(@NonNull Object objectOfClass, String fieldName) {
        return getIntDeclaredField(objectOfClass, fieldName, true);
    }

    /**
     * 反射获取值
     */
    public static int getIntDeclaredField(@NonNull Object objectOfClass, String fieldName, boolean needThrow) {
        final Class<?> clazz = objectOfClass.getClass();
        RuntimeException exception = null;
        try {
            Field field = clazz.getDeclaredField(fieldName);
            if (!field.isAccessible()) {
                field.setAccessible(true);
            }
            // getInt also reads byte, short and char fields by widening them.
            return field.getInt(objectOfClass);
        } catch (NoSuchFieldException e) {
            LogUtils.e("reflect set fail", e);
            exception = new RuntimeException(e);
        } catch (IllegalAccessException e) {
            LogUtils.e("reflect set fail", e);
            exception = new RuntimeException(e);
        }
        if (needThrow) {
            throw exception;
        }
        // With needThrow false, a failure returns 0, which cannot be told apart from a stored 0.
        return 0;
    }

    public static <T> T newInstance(@NonNull Class<T> clazz, boolean needThrow) {
        RuntimeException exception = null;
        try {
            // Needs an accessible no-argument constructor. Without one, the failure is wrapped,
            // and null is returned when needThrow is false.
            return clazz.newInstance();
        } catch (InstantiationException e) {
            exception = new RuntimeException(e);
        } catch (IllegalAccessException e) {
            exception = new RuntimeException(e);
        }
        if (needThrow) {
            throw exception;
        }
        return null;
    }

}
