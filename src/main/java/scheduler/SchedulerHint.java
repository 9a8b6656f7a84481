package scheduler;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Kept at runtime so the hint can be read by reflection. value should be one of the constants
 * below.
 */
@Documented
@Target({ElementType.CONSTRUCTOR, ElementType.METHOD, ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface SchedulerHint {
    /**
     *  No hint of scheduler
     */
    String NONE = "none";

    /**
     * A custom scheduler rather than one of the built-in ones
     */
    String CUSTOM = "custom";

    // Only these five carry the io.reactivex: prefix. NONE and CUSTOM do not.
    String COMPUTATION = "io.reactivex:computation";
    String IO = "io.reactivex:io";
    String NEW_THREAD = "io.reactivex:new-thread";
    String TRAMPOLINE = "io.reactivex:trampoline";
    String SINGLE = "io.reactivex:single";

    /**
     * The scheduler hint, one of the constants above.
     */
    String value();
}
