// Stand-in for the platform library org.gardavan.sengee.annotation, which can't be had: only the members gosooz calls.
package org.gardavan.sengee.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.gardavan.flowx.annotation.Port;

/** Describes an operator class: its name, kind, version, ports and the framework it runs on. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface OpDefiner {
    String name();

    String type();

    String version();

    Port[] inputPorts() default {};

    Port[] outputPorts() default {};

    String computionFramework();
}
