// Stand-in for the platform library org.gardavan.flowx.metadata, which can't be had: only the members gosooz calls.
package org.gardavan.flowx.metadata;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

import org.gardavan.configx.parameter.GroupParameter;

/** One node of a graph: its class, parameters, ports, child nodes and the connections among them. */
public class FlowNodeMetadata implements Serializable {
    protected String id;
    protected String clazz;
    protected String name;
    protected String alias;
    protected GroupParameter parameters;
    protected List<FlowPortMetadata> ports = new LinkedList<FlowPortMetadata>();
    protected List<FlowNodeMetadata> children = new LinkedList<FlowNodeMetadata>();
    /** Pairs of "nodeId.portName": from, to. */
    protected List<String[]> connections = new LinkedList<String[]>();

    public FlowNodeMetadata(String id, String clazz, String name, String alias) {
        this.id = id;
        this.clazz = clazz;
        this.name = name;
        this.alias = alias;
        this.parameters = new GroupParameter(id);
    }

    public String getId() {
        return id;
    }

    public String getClazz() {
        return clazz;
    }

    public String getName() {
        return name;
    }

    public String getAlias() {
        return alias;
    }

    public GroupParameter getParameters() {
        return parameters;
    }

    public List<FlowPortMetadata> getPorts() {
        return ports;
    }

    public List<FlowNodeMetadata> getChildren() {
        return children;
    }

    public List<String[]> getConnections() {
        return connections;
    }
}
