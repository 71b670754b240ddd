package com.inet.plugin;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for the host's description of a plug-in.
 */
@Retention( RetentionPolicy.RUNTIME )
@Target( ElementType.TYPE )
public @interface PluginInfo
{
    /** @return the id */
    String id();

    /** @return the version */
    String version();

    /** @return the packages of the plug-in */
    String packages() default "";

    /** @return the plug-ins that are used when loaded */
    String optionalDependencies() default "";

    /** @return the jars of the plug-in */
    String internal() default "";

    /** @return the group */
    String group() default "";

    /** @return the flags */
    String flags() default "";

    /** @return the icon resource */
    String icon() default "";
}
