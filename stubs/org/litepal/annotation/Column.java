// Stand-in for LitePal's org.litepal.annotation.Column: field options for the table mapping
// (only "ignore", which keeps a field out of the table, is used here).
package org.litepal.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
    /**
     * LitePal's Column also offers nullable, unique, defaultValue and index.
     */
    boolean ignore() default false;
}
