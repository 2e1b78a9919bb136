/*
 * Declares a class-retained annotation for methods and parameters that describes a contract:
 * whether the target is pure or mutating, plus text for its argument and result, with defaults
 * taken from the documentation constants.
 */
package annotation.contract;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import tag.Description;

@Documented
@Target({ElementType.METHOD, ElementType.PARAMETER})
@Retention(RetentionPolicy.CLASS)
public @interface Contract {
    @Description String THIS_DOC = "this";

    @Description
    String ARGUMENT_DOC = "The method argument (if parameter was annotated) or this container (if instance method was annotated)";

    @Description String THIS_DOC_ALT = "this";

    @Description
    String RESULT_DOC_PARAM = "This container (if the parameter was annotated) or the return value (if instance method was annotated)";

    @Description
    String RETURN_DOC = "The return value of this method";

    String resultDoc() default RESULT_DOC_PARAM;

    // Both flags default to false, so a use that omits them claims neither purity nor mutation.
    boolean isPure() default false;

    boolean isMutating() default false;

    String argumentDoc() default ARGUMENT_DOC;
}
