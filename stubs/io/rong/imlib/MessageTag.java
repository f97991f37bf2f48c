// Stand-in for RongCloud IMLib's io.rong.imlib.MessageTag (not served): the annotation that names a
// message content type (value, the object name) and how it is stored and counted (flag).
package io.rong.imlib;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MessageTag {
    /** Not stored, not counted. */
    int NONE = 0;
    /** Stored on the device. */
    int ISPERSISTED = 1;
    /** Counted as unread (always together with ISPERSISTED: 3). */
    int ISCOUNTED = 2;
    /** Status message: neither stored nor counted. */
    int STATUS = 16;

    String value();

    int flag() default ISPERSISTED;
}
