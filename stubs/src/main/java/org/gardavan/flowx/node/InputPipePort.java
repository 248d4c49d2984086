// Stand-in for the platform library org.gardavan.flowx.node, which can't be had: only the members gosooz calls.
package org.gardavan.flowx.node;

import org.gardavan.flowx.metadata.FlowPortMetadata;

/** A container's input: passes what reaches it on to the children connected to it. */
public class InputPipePort<T> extends InputPort<T> {
    public InputPipePort(FlowPortMetadata flowPortMetadata, FlowNode owner) {
        super(flowPortMetadata, owner);
    }

    @Override
    public void write(T data) {
        if (hasToConnections()) {
            forward(data);
        } else {
            super.write(data);
        }
    }
}
