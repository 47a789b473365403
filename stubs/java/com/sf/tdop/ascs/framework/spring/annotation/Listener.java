/*
 * Stand-in for the maker's framework annotation of the same name (not served anywhere), written
 * from the project's use on its listeners (com.sf.tdop.bulktransit.aio.listener).
 */
package com.sf.tdop.ascs.framework.spring.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.stereotype.Component;

/**
 * 事件监听器，作为 Spring 的 Bean 注册
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Component
public @interface Listener {
}
