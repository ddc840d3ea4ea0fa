package com.zalveto.agile.uitl;

import java.lang.reflect.Field;

/**
 * Reads fields by name through reflection: {@code ReflectHelper.on(obj).field("name").get()}.
 * A field is looked up on the object's class and then on its superclasses, private ones included.
 */
public class ReflectHelper {

    private final Object object;

    private ReflectHelper(Object object) {
        this.object = object;
    }

    public static ReflectHelper on(Object object) {
        return new ReflectHelper(object);
    }

    /**
     * Wraps the value of the named field.
     */
    public ReflectHelper field(String name) throws ReflectedException {
        if (object == null) {
            throw new ReflectedException("field " + name + " of null");
        }
        Class<?> type = object.getClass();
        while (type != null) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return new ReflectHelper(field.get(object));
            } catch (NoSuchFieldException e) {
                type = type.getSuperclass();
            } catch (Exception e) {
                throw new ReflectedException(e);
            }
        }
        throw new ReflectedException("no field " + name + " in " + object.getClass().getName());
    }

    @SuppressWarnings("unchecked")
    public <T> T get() {
        return (T) object;
    }

    public static class ReflectedException extends Exception {
        public ReflectedException(String message) {
            super(message);
        }

        public ReflectedException(Throwable cause) {
            super(cause);
        }
    }
}
