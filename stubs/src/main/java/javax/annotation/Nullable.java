package javax.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for the jsr305 annotation, which javac refuses in type positions: this one allows TYPE_USE as well.
 */
@Retention( RetentionPolicy.CLASS )
@Target( { ElementType.METHOD, ElementType.PARAMETER, ElementType.FIELD, ElementType.LOCAL_VARIABLE, ElementType.TYPE_USE } )
public @interface Nullable
{
}
