// Stand-in for the platform library org.gardavan.sengee.geer, which can't be had: only the members gosooz calls.
package org.gardavan.sengee.geer;

import java.util.Map;
import java.util.Properties;
import java.util.Set;

/** A plain ProcessGraphGeer that the host fills. */
public class GeneralProcessGraphGeer implements ProcessGraphGeer {
    protected String taskId;
    protected String jobId;
    protected String jobType;
    protected String processGraphId;
    protected String owner;
    protected String processGraph;
    protected boolean encrypt;
    protected Properties properties = new Properties();
    protected long maxExpectedRuntime;
    protected Map<String, Set<String>> dependencies;
    protected String mainCommand;
    protected String mainArchive;

    @Override
    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    @Override
    public String getJobId() {
        return jobId;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    @Override
    public String getJobType() {
        return jobType;
    }

    public void setJobType(String jobType) {
        this.jobType = jobType;
    }

    @Override
    public String getProcessGraphId() {
        return processGraphId;
    }

    public void setProcessGraphId(String processGraphId) {
        this.processGraphId = processGraphId;
    }

    @Override
    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    @Override
    public String getProcessGraph() {
        return processGraph;
    }

    public void setProcessGraph(String processGraph) {
        this.processGraph = processGraph;
    }

    @Override
    public boolean isEncrypt() {
        return encrypt;
    }

    public void setEncrypt(boolean encrypt) {
        this.encrypt = encrypt;
    }

    @Override
    public Properties getProperties() {
        return properties;
    }

    @Override
    public long getMaxExpectedRuntime() {
        return maxExpectedRuntime;
    }

    public void setMaxExpectedRuntime(long maxExpectedRuntime) {
        this.maxExpectedRuntime = maxExpectedRuntime;
    }

    @Override
    public Map<String, Set<String>> getDependencies() {
        return dependencies;
    }

    public void setDependencies(Map<String, Set<String>> dependencies) {
        this.dependencies = dependencies;
    }

    @Override
    public String getMainCommand() {
        return mainCommand;
    }

    public void setMainCommand(String mainCommand) {
        this.mainCommand = mainCommand;
    }

    @Override
    public String getMainArchive() {
        return mainArchive;
    }

    public void setMainArchive(String mainArchive) {
        this.mainArchive = mainArchive;
    }
}
