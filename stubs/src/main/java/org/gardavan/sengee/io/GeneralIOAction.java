// Stand-in for the platform library org.gardavan.sengee.io, which can't be had: only the members gosooz calls.
package org.gardavan.sengee.io;

public class GeneralIOAction implements IOAction {
    protected IOType ioType;
    protected IOEntity ioEntity;
    protected String operatorId;
    protected String operatorName;
    protected String fromOperatorId;
    protected String processGraphId;
    protected String processJobId;
    protected String processTaskId;
    protected long size;
    protected int count;

    public GeneralIOAction(IOType ioType, IOEntity ioEntity) {
        this.ioType = ioType;
        this.ioEntity = ioEntity;
    }

    public void setOperatorId(String operatorId) {
        this.operatorId = operatorId;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public void setFromOperatorId(String fromOperatorId) {
        this.fromOperatorId = fromOperatorId;
    }

    public void setProcessGraphId(String processGraphId) {
        this.processGraphId = processGraphId;
    }

    public void setProcessJobId(String processJobId) {
        this.processJobId = processJobId;
    }

    public void setProcessTaskId(String processTaskId) {
        this.processTaskId = processTaskId;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public String toString() {
        return String.format("%s task=%s operator=%s(%s) from=%s entity=[%s] count=%d size=%d", ioType,
                processTaskId, operatorName, operatorId, fromOperatorId, ioEntity, count, size);
    }
}
