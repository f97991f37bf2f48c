package com.talrilia.imkit.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 会话列表模板的注解：模板展示哪种会话（"private"、"discussion" ...），以及是否显示头像。
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Inherited
public @interface ConversationProviderTag {
    String conversationType();

    boolean portraitPosition() default true;
}
