// Stand-in for the platform library org.gardavan.sengee.op, which can't be had: only the members gosooz calls.
package org.gardavan.sengee.op;

import org.gardavan.flowx.node.FlowNode;

/** An operator is initialized, run and destroyed as a flow node. */
public interface Operator extends FlowNode {
}
