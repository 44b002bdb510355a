package uikit.common.util.sys;

import java.lang.reflect.Method;

/**
 * Calls a method by name, looking through the object's class and its superclasses, whatever the
 * method's visibility. Returns what it returns, or null when it can't be called.
 */
public class ReflectionUtil {

    public static Object invokeMethod(Object target, String name, Object[] args) {
        if (target == null) {
            return null;
        }
        int count = args == null ? 0 : args.length;
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.getName().equals(name) && method.getParameterTypes().length == count) {
                    try {
                        method.setAccessible(true);
                        return method.invoke(target, args);
                    } catch (IllegalArgumentException e) {
                        // arguments don't fit this overload; try the next one
                    } catch (Exception e) {
                        return null;
                    }
                }
            }
        }
        return null;
    }
}
