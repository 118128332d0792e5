// Stand-in for XAOP (com.github.xuexiangjys.XAOP, not served here): marks a click handler that must not run
// twice within value() milliseconds. The app reads it by reflection (getDeclaredMethod(..).getAnnotation) and
// hands it to SingleClickAspectJ, so it is kept at run time.
package com.xuexiang.xaop.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface SingleClick {
    /** The interval in milliseconds within which a second click is dropped. */
    long value() default 1000;
}
