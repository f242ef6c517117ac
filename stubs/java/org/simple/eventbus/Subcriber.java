// Stand-in for AndroidEventBus 1.0.2's org.simple.eventbus.Subcriber annotation (spelling as in that version).
package org.simple.eventbus;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subcriber {

    String tag() default "default_tag";

    ThreadMode mode() default ThreadMode.MAIN;
}
