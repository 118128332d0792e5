/*
 * An empty utility class: it has no members besides the implicit constructor.
 */
package com.talvodor.lib.utils;

public class TextUtil {
}
