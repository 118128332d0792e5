/*
 * Declares an empty class with no fields or methods.
 */
package com.talvodor.cloud.sync.db;

public class DynaDAO {
}
