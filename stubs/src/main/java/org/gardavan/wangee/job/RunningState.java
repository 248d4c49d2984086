// Stand-in for the platform library org.gardavan.wangee.job, which can't be had: only the members gosooz calls.
package org.gardavan.wangee.job;

public enum RunningState {
    RUNNING, FINISHED, FAILURE, TERMINATED, TIMEOUT
}
