/*
 * Stand-in for the wizardroid library (org.codepond.wizardroid); holds only the members this app
 * calls.
 */
package org.codepond.wizardroid.persistence;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a wizard step field whose value the wizard carries to later steps: fields of the same name
 * in other steps receive it when those steps are shown.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ContextVariable {
}
