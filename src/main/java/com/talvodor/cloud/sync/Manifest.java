package com.talvodor.cloud.sync;

/**
 * Permission names declared by the app. Any sender or receiver that checks them must use these
 * exact strings.
 */
public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.cloud.conch.sync.permission.C2D_MESSAGE";

    public static final String MESSAGE = "com.cloud.conch.sync.push.permission.MESSAGE";

    public static final String MIPUSH_RECEIVE = "com.cloud.conch.sync.permission.MIPUSH_RECEIVE";
  }
}
