package com.talvodor.wesync;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
}
