// Stand-in for the platform library org.gardavan.flowx.node, which can't be had: only the members gosooz calls.
package org.gardavan.flowx.node;

import java.util.List;

public interface FlowNode {
    String getId();

    FlowNode getParent();

    List<FlowNode> getChildren();

    List<FlowPort> getInputPorts();

    List<FlowPort> getOutputPorts();

    /** The sibling nodes whose outputs feed this node's inputs. */
    List<FlowNode> getFrom();

    void initialize();

    void destroy();

    Object operate();
}
