// Stand-in for the platform library org.gardavan.sengee.engine, which can't be had: only the members gosooz calls.
package org.gardavan.sengee.engine;

import java.util.List;

import org.gardavan.sengee.op.OperatorTracker;
import org.gardavan.wangee.job.RunningState;

public interface ProcessEngine {
    void start();

    boolean isStarted();

    void stop();

    String getTaskId();

    RunningState getRunningState();

    OperatorTracker getOperatorTrackerById(String id);

    List<OperatorTracker> getOperatorTrackers();

    void setProcessEngineListener(ProcessEngineListener processEngineListener);
}
