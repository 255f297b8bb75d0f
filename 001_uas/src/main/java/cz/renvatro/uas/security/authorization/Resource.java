package cz.renvatro.uas.security.authorization;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Groups locks specified in permissions or rules by resource to which they belong.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Resource {
    /**
     * Read at runtime by reflection; names the resource that a type's locks are grouped under.
     */
    String value();
}
