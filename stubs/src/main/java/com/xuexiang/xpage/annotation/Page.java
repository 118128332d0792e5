// Stand-in for XPage (com.github.xuexiangjys.XPage, not served here): the annotation that marks a fragment
// as a page. Written from the app's uses: @Page(name = "..", anim = CoreAnim.none). It is kept at run time,
// because XPageFragment.getTitle() and XPageActivity read it.
package com.xuexiang.xpage.annotation;

import com.xuexiang.xpage.enums.CoreAnim;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Page {
    /** The page's title; empty when the page has none. */
    String name() default "";

    /** The animation played when the page is opened or closed. */
    CoreAnim anim() default CoreAnim.slide;
}
