package elmero.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Reflection helpers that look through the superclasses too.
 */
public class ReflectHelper {
    private static final String TAG = "ReflectHelper";

    /**
     * Calls the named method on target with the given parameter types. Failures are logged and
     * give null.
     */
    public static Object callMethod(Object target, String methodName, Class<?>[] paramTypes,
            Object[] args) {
        if (target == null || methodName == null) {
            return null;
        }
        for (Class<?> cls = target.getClass(); cls != null; cls = cls.getSuperclass()) {
            try {
                Method method = cls.getDeclaredMethod(methodName, paramTypes);
                method.setAccessible(true);
                return method.invoke(target, args);
            } catch (NoSuchMethodException e) {
                // look in the superclass
            } catch (Exception e) {
                AspLog.w(TAG, "callMethod " + methodName + " failed: " + e);
                return null;
            }
        }
        AspLog.w(TAG, "callMethod: no method " + methodName);
        return null;
    }

    /**
     * The named field of cls or of one of its superclasses, already made accessible, or null
     * when there is none.
     */
    public static Field getDeclaredField(Class<?> cls, String name) {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (Exception e) {
                AspLog.w(TAG, "getDeclaredField " + name + " failed: " + e);
                return null;
            }
        }
        return null;
    }
}
