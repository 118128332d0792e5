// Stand-in for the Aliyun mobile push SDK (com.aliyun.ams:alicloud-android-push, not served here): the set-up
// handed to PushServiceFactory.init(config). Written from the app's calls on its Builder: the application,
// whether the push channel runs in its own process (and with its own heartbeat), and the interval of the
// loop that keeps the channel started. The stand-in has no channel process; PushServiceFactory keeps the
// values so they can be read back.
package com.alibaba.sdk.android.push.noonesdk;

import android.app.Application;

public final class PushInitConfig {
    private final Application application;
    private final boolean disableChannelProcess;
    private final boolean disableChannelProcessHeartbeat;
    private final boolean loopStartChannel;
    private final long loopInterval;

    private PushInitConfig(Builder builder) {
        this.application = builder.application;
        this.disableChannelProcess = builder.disableChannelProcess;
        this.disableChannelProcessHeartbeat = builder.disableChannelProcessHeartbeat;
        this.loopStartChannel = builder.loopStartChannel;
        this.loopInterval = builder.loopInterval;
    }

    public Application getApplication() {
        return application;
    }

    public boolean isDisableChannelProcess() {
        return disableChannelProcess;
    }

    public boolean isDisableChannelProcessHeartbeat() {
        return disableChannelProcessHeartbeat;
    }

    public boolean isLoopStartChannel() {
        return loopStartChannel;
    }

    public long getLoopInterval() {
        return loopInterval;
    }

    public static final class Builder {
        private Application application;
        private boolean disableChannelProcess;
        private boolean disableChannelProcessHeartbeat;
        private boolean loopStartChannel;
        private long loopInterval;

        public Builder application(Application application) {
            this.application = application;
            return this;
        }

        public Builder disableChannelProcess(boolean disable) {
            this.disableChannelProcess = disable;
            return this;
        }

        public Builder disableChannelProcessHeartbeat(boolean disable) {
            this.disableChannelProcessHeartbeat = disable;
            return this;
        }

        public Builder loopStartChannel(boolean loop) {
            this.loopStartChannel = loop;
            return this;
        }

        /** Interval of the channel start loop, in ms. */
        public Builder loopInterval(long intervalMillis) {
            this.loopInterval = intervalMillis;
            return this;
        }

        public PushInitConfig build() {
            if (application == null) {
                throw new IllegalArgumentException("PushInitConfig needs the application");
            }
            return new PushInitConfig(this);
        }
    }
}
