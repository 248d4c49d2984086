// Stand-in for the platform library org.gardavan.flowx.annotation, which can't be had: only the members gosooz calls.
package org.gardavan.flowx.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Port {
    String name();

    String flowDataType();

    boolean option() default false;

    boolean extendable() default false;
}
