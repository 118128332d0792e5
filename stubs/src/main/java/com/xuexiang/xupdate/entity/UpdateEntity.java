// Stand-in for XUpdate (com.github.xuexiangjys:XUpdate, not served here): the parsed answer of an update
// check. The app only names the type (its parser returns null), so the stand-in has no members.
package com.xuexiang.xupdate.entity;

public class UpdateEntity {
}
