package com.talvodor.lib.db;

/**
 * Declares no members of its own.
 */
public class DeviceDAO {

}
