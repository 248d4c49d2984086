// Stand-in for the platform library org.gardavan.flowx.util, which can't be had: only the members gosooz calls.
package org.gardavan.flowx.util;

import java.util.LinkedList;
import java.util.List;

import org.gardavan.flowx.node.FlowNode;
import org.gardavan.flowx.node.FlowPort;

public abstract class FlowxUtils {
    /** The children none of whose outputs feed a sibling. */
    public static List<FlowNode> findEndNodes(FlowNode container) {
        List<FlowNode> endNodes = new LinkedList<FlowNode>();
        for (FlowNode child : container.getChildren()) {
            boolean feedsSibling = false;
            for (FlowPort port : child.getOutputPorts()) {
                for (FlowPort to : (List<FlowPort>) port.getToConnections()) {
                    feedsSibling |= to.getOwner().getParent() == container;
                }
            }
            if (!feedsSibling) {
                endNodes.add(child);
            }
        }
        return endNodes;
    }

    /** Every child, each after the siblings that feed it. */
    public static List<FlowNode> queueFlowNodes(FlowNode container) {
        List<FlowNode> queue = new LinkedList<FlowNode>();
        for (FlowNode child : container.getChildren()) {
            enqueue(child, queue);
        }
        return queue;
    }

    private static void enqueue(FlowNode node, List<FlowNode> queue) {
        if (queue.contains(node)) {
            return;
        }
        for (FlowNode from : node.getFrom()) {
            enqueue(from, queue);
        }
        queue.add(node);
    }
}
