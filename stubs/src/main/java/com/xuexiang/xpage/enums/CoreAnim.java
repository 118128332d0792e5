// Stand-in for XPage (com.github.xuexiangjys.XPage, not served here): the switch animation a page names in
// @Page(anim = ..). The code names only CoreAnim.none; XPageActivity plays slide and fade with the framework's
// own animations.
package com.xuexiang.xpage.enums;

public enum CoreAnim {
    /** No animation: the page appears at once. */
    none,
    /** The page slides in from the left and out to the right. */
    slide,
    /** The page fades in and out. */
    fade
}
