// Stand-in for the platform library org.gardavan.flowx.node, which can't be had: only the members gosooz calls.
package org.gardavan.flowx.node;

import org.gardavan.flowx.metadata.FlowPortMetadata;

public class OutputPort<T> extends FlowPort<T> {
    public OutputPort(FlowPortMetadata flowPortMetadata, FlowNode owner) {
        super(flowPortMetadata, owner);
    }

    @Override
    public void write(T data) {
        forward(data);
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public T read() {
        throw new UnsupportedOperationException(String.format("Output port '%s' can't be read!", name));
    }
}
