// Stand-in for the platform library org.gardavan.sengee.geer, which can't be had: only the members gosooz calls.
package org.gardavan.sengee.geer;

import java.util.Date;

import org.gardavan.wangee.job.RunningState;

/** What an engine reports to its host once a task has ended. */
public interface GeerResult {
    String getTaskId();

    Date getEndTime();

    RunningState getRunningState();

    String getErrorMessage();

    String getCfkApplicationId();

    byte[] getLog();
}
