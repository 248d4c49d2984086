// Stand-in for the platform library org.gardavan.flowx.node, which can't be had: only the members gosooz calls.
package org.gardavan.flowx.node;

import java.util.LinkedList;
import java.util.List;

import org.gardavan.configx.parameter.GroupParameter;
import org.gardavan.flowx.metadata.FlowNodeMetadata;
import org.gardavan.flowx.metadata.FlowPortMetadata;
import org.gardavan.flowx.metadata.PortType;
import org.gardavan.flowx.util.FlowxUtils;

/**
 * A node built from its metadata: INPUT ports through createInputPort, OUTPUT and INTERNAL ports
 * through createOutputPort. initialize() runs once: innerInitialize, initializeChildren,
 * afterPortsInitialized.
 */
public abstract class AbstractFlowNode<T> implements FlowNode {
    protected String id;
    protected String name;
    protected String alias;
    protected GroupParameter parameters;
    protected List<FlowPort> inputPorts = new LinkedList<FlowPort>();
    protected List<FlowPort> outputPorts = new LinkedList<FlowPort>();
    protected FlowContext flowContext;
    protected FlowNode parent;
    protected List<FlowNode> children = new LinkedList<FlowNode>();
    protected boolean initialized = false;

    public AbstractFlowNode(FlowNodeMetadata flowNodeMetadata, FlowNode parent, FlowContext flowContext) {
        this.id = flowNodeMetadata.getId();
        this.name = flowNodeMetadata.getName() != null ? flowNodeMetadata.getName() : id;
        this.alias = flowNodeMetadata.getAlias() != null ? flowNodeMetadata.getAlias() : name;
        this.parameters = flowNodeMetadata.getParameters();
        this.parent = parent;
        this.flowContext = flowContext;
        for (FlowPortMetadata portMetadata : flowNodeMetadata.getPorts()) {
            if (portMetadata.getType() == PortType.INPUT) {
                inputPorts.add(createInputPort(portMetadata));
            } else {
                outputPorts.add(createOutputPort(portMetadata));
            }
        }
    }

    protected FlowPort createInputPort(FlowPortMetadata portMetadata) {
        return new InputPort(portMetadata, this);
    }

    protected FlowPort createOutputPort(FlowPortMetadata portMetadata) {
        return new OutputPort(portMetadata, this);
    }

    public void addChild(FlowNode child) {
        children.add(child);
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public FlowNode getParent() {
        return parent;
    }

    @Override
    public List<FlowNode> getChildren() {
        return children;
    }

    @Override
    public List<FlowPort> getInputPorts() {
        return inputPorts;
    }

    @Override
    public List<FlowPort> getOutputPorts() {
        return outputPorts;
    }

    @Override
    public List<FlowNode> getFrom() {
        List<FlowNode> from = new LinkedList<FlowNode>();
        for (FlowPort port : inputPorts) {
            for (FlowPort fromPort : (List<FlowPort>) port.getFromConnections()) {
                FlowNode node = fromPort.getOwner();
                if (node != this && node.getParent() == parent && !from.contains(node)) {
                    from.add(node);
                }
            }
        }
        return from;
    }

    @Override
    public void initialize() {
        if (initialized) {
            return;
        }
        initialized = true;
        innerInitialize();
        initializeChildren();
        afterPortsInitialized();
    }

    @Override
    public void destroy() {
        innerDestroy();
        destroyChildren();
    }

    protected void innerInitialize() {
    }

    protected void initializeChildren() {
        for (FlowNode child : FlowxUtils.queueFlowNodes(this)) {
            child.initialize();
        }
    }

    protected void afterPortsInitialized() {
    }

    protected void innerDestroy() {
    }

    protected void destroyChildren() {
        for (FlowNode child : children) {
            child.destroy();
        }
    }
}
