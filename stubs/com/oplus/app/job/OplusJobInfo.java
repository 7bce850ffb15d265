package com.oplus.app.job;

import android.app.job.JobInfo;

/**
 * Stand-in for the vendor framework's job extensions, which mark a platform job as an extra job
 * and keep it running while the app's network use is protected in the foreground. The host's job
 * scheduler has no such options, so the builder only keeps them beside the platform builder.
 */
public final class OplusJobInfo {
    /** Protection kind: the job's network access. */
    public static final int PROTECT_FORE_NET = 1;

    private OplusJobInfo() {
    }

    public static final class Builder {
        private final JobInfo.Builder jobBuilder;
        private boolean extraJob;
        private boolean requiresProtectFore;
        private int protectForeType;

        public Builder(JobInfo.Builder jobBuilder) {
            this.jobBuilder = jobBuilder;
        }

        public Builder setExtraJob(boolean extraJob) {
            this.extraJob = extraJob;
            return this;
        }

        public Builder setRequiresProtectFore(boolean requires, int type) {
            this.requiresProtectFore = requires;
            this.protectForeType = type;
            return this;
        }
    }
}
