/*
 * Runtime annotation that marks a class as both a Spring component and a screen, giving its FXML
 * page path, its name and an optional index that defaults to -1.
 */
package com.sf.tdop.bulktransit.aio.ui.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.stereotype.Component;

@Retention(value = RetentionPolicy.RUNTIME)
@Target(value = {ElementType.TYPE})
@Inherited
@Component
public @interface View {

    /**
     * 页面地址
     */
    String path();

    /**
     * 界面名
     */
    String name();

    int index() default -1;

}
