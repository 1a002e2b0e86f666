/*
 * Marks classes with a runtime-readable list of OptionTreeLeaf subclasses, which subclasses of an
 * annotated class also inherit.
 */
package jbcl.util.options.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import jbcl.util.options.OptionTreeLeaf;

/**
 * A type annotated with Option
 * is used for configuration
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
@Inherited
public @interface Option {
    // Has no default, so every use of the annotation must supply this array.
    public Class<? extends OptionTreeLeaf>[] dependiencies();
}
