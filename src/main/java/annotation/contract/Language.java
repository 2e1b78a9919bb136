/*
 * Marks a field whose string holds code in a named language; CLASS retention keeps the mark in
 * class files but hides it from runtime reflection.
 */
package annotation.contract;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the language the annotated string is written in (e.g. "RegExp").
 */
@Documented
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.CLASS)
public @interface Language {
    String value();
}
