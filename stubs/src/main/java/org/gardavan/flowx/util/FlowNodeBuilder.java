// Stand-in for the platform library org.gardavan.flowx.util, which can't be had: only the members gosooz calls.
package org.gardavan.flowx.util;

import java.lang.reflect.InvocationTargetException;

import org.gardavan.flowx.metadata.FlowNodeMetadata;
import org.gardavan.flowx.node.AbstractFlowNode;
import org.gardavan.flowx.node.FlowNode;
import org.gardavan.flowx.node.FlowPort;

/**
 * Creates the node that args[0]'s metadata names through the constructor of the given types, then
 * each child with (child metadata, that node, the same context), then wires the connections.
 */
public class FlowNodeBuilder {
    public <T> T buildFlowNode(Class[] parameterTypes, Object[] args) throws ReflectiveOperationException {
        FlowNodeMetadata metadata = (FlowNodeMetadata) args[0];
        Class<?> clazz = Class.forName(metadata.getClazz(), true, Thread.currentThread().getContextClassLoader());
        AbstractFlowNode node;
        try {
            node = (AbstractFlowNode) clazz.getConstructor(parameterTypes).newInstance(args);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            }
            throw e;
        }
        for (FlowNodeMetadata childMetadata : metadata.getChildren()) {
            Object[] childArgs = args.clone();
            childArgs[0] = childMetadata;
            childArgs[1] = node;
            node.addChild((FlowNode) buildFlowNode(parameterTypes, childArgs));
        }
        for (String[] connection : metadata.getConnections()) {
            findPort(node, connection[0]).connectTo(findPort(node, connection[1]));
        }
        return (T) node;
    }

    /** A port named "nodeId.portName" of the container or of one of its children. */
    protected FlowPort findPort(FlowNode container, String path) {
        int index = path.lastIndexOf('.');
        String nodeId = path.substring(0, index);
        String portName = path.substring(index + 1);
        FlowNode node = container.getId().equals(nodeId) ? container : null;
        for (FlowNode child : container.getChildren()) {
            if (child.getId().equals(nodeId)) {
                node = child;
            }
        }
        if (node != null) {
            for (FlowPort port : node.getInputPorts()) {
                if (port.getName().equals(portName)) {
                    return port;
                }
            }
            for (FlowPort port : node.getOutputPorts()) {
                if (port.getName().equals(portName)) {
                    return port;
                }
            }
        }
        throw new IllegalArgumentException(String.format("There is no port '%s'!", path));
    }
}
