/*
 * Sets a field by reflection, searching from the object's own class up through its superclasses.
 */
package com.brilavik.client.utils;

import java.lang.reflect.Field;

public class BeanUtils {

    /**
     * Writes a field by name, looking in the object's class and then its superclasses, private
     * fields included. A missing or inaccessible field is left alone.
     */
    public static void setFieldValue(Object object, String fieldName, Object value) {
        // The loop ends when getSuperclass returns null above Object; object must be non-null,
        // since getClass runs outside the try.
        for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                field.set(object, value);
                return;
            } catch (NoSuchFieldException e) {
                // try the superclass
            } catch (Exception e) {
                // Any other failure, such as a value of the wrong type, ends the search without
                // trying the superclasses.
                return;
            }
        }
    }
}
