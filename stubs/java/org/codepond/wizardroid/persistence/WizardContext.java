/*
 * Stand-in for the wizardroid library (org.codepond.wizardroid); holds only the members this app
 * calls.
 */
package org.codepond.wizardroid.persistence;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * The values shared by the steps of one wizard, keyed by the names of their @ContextVariable
 * fields.
 */
public class WizardContext {

    private final Map<String, Object> values = new HashMap<>();

    /** Copies the step's @ContextVariable fields into the context. */
    public void saveFrom(Object step) {
        for (Class<?> c = step.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(ContextVariable.class)) {
                    field.setAccessible(true);
                    try {
                        values.put(field.getName(), field.get(step));
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
    }

    /** Sets the step's @ContextVariable fields from the values the context holds under their names. */
    public void loadInto(Object step) {
        for (Class<?> c = step.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(ContextVariable.class) && values.containsKey(field.getName())) {
                    field.setAccessible(true);
                    try {
                        field.set(step, values.get(field.getName()));
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
    }
}
