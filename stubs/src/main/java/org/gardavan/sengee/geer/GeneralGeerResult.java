// Stand-in for the platform library org.gardavan.sengee.geer, which can't be had: only the members gosooz calls.
package org.gardavan.sengee.geer;

import java.util.Date;

import org.gardavan.wangee.job.RunningState;

public class GeneralGeerResult implements GeerResult {
    protected String taskId;
    protected Date endTime;
    protected RunningState runningState;
    protected String errorMessage;
    protected String cfkApplicationId;
    protected byte[] log;

    public GeneralGeerResult(String taskId) {
        this.taskId = taskId;
    }

    @Override
    public String getTaskId() {
        return taskId;
    }

    @Override
    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    @Override
    public RunningState getRunningState() {
        return runningState;
    }

    public void setRunningState(RunningState runningState) {
        this.runningState = runningState;
    }

    @Override
    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    @Override
    public String getCfkApplicationId() {
        return cfkApplicationId;
    }

    public void setCfkApplicationId(String cfkApplicationId) {
        this.cfkApplicationId = cfkApplicationId;
    }

    @Override
    public byte[] getLog() {
        return log;
    }

    public void setLog(byte[] log) {
        this.log = log;
    }
}
