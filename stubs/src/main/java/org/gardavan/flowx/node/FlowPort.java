// Stand-in for the platform library org.gardavan.flowx.node, which can't be had: only the members gosooz calls.
package org.gardavan.flowx.node;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

import org.gardavan.flowx.metadata.FlowPortMetadata;

/** A node's port; connections join an output (or a container's pipe) to the ports it feeds. */
public abstract class FlowPort<T> implements Serializable {
    protected String name;
    protected String alias;
    protected String flowDataType;
    protected transient FlowNode owner;
    protected transient List<FlowPort> fromConnections = new LinkedList<FlowPort>();
    protected transient List<FlowPort> toConnections = new LinkedList<FlowPort>();

    public FlowPort(FlowPortMetadata flowPortMetadata, FlowNode owner) {
        this.name = flowPortMetadata.getName();
        this.alias = flowPortMetadata.getAlias() != null ? flowPortMetadata.getAlias() : name;
        this.flowDataType = flowPortMetadata.getFlowDataType() != null ? flowPortMetadata.getFlowDataType() : "/";
        this.owner = owner;
    }

    public String getName() {
        return name;
    }

    public String getAlias() {
        return alias;
    }

    public String getFlowDataType() {
        return flowDataType;
    }

    public FlowNode getOwner() {
        return owner;
    }

    public List<FlowPort> getFromConnections() {
        return fromConnections;
    }

    public List<FlowPort> getToConnections() {
        return toConnections;
    }

    public boolean hasFromConnections() {
        return !fromConnections.isEmpty();
    }

    public boolean hasToConnections() {
        return !toConnections.isEmpty();
    }

    public void connectTo(FlowPort to) {
        toConnections.add(to);
        to.fromConnections.add(this);
    }

    /** Hands the data to every port connected from this one. */
    protected void forward(T data) {
        for (FlowPort port : toConnections) {
            port.write(data);
        }
    }

    public abstract void write(T data);

    public abstract boolean isReady();

    public abstract T read();
}
