// Stand-in for the Weibo Android SDK 4.x (com.sina.weibo.sdk:core 4.x, not served here; the served 11.x has
// another API): the text part of a share.
package com.sina.weibo.sdk.api;

public class TextObject {
    public String text;
    public String title;
    public String actionUrl;
}
