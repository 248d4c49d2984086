// Stand-in for the platform library org.gardavan.flowx.node, which can't be had: only the members gosooz calls.
package org.gardavan.flowx.node;

import java.util.concurrent.ConcurrentLinkedQueue;

import org.gardavan.flowx.metadata.FlowPortMetadata;

/** Queues what reaches it until the owner reads it. */
public class InputPort<T> extends FlowPort<T> {
    protected transient ConcurrentLinkedQueue<T> queue = new ConcurrentLinkedQueue<T>();

    public InputPort(FlowPortMetadata flowPortMetadata, FlowNode owner) {
        super(flowPortMetadata, owner);
    }

    @Override
    public void write(T data) {
        queue.add(data);
    }

    @Override
    public boolean isReady() {
        return !queue.isEmpty();
    }

    @Override
    public T read() {
        return queue.poll();
    }
}
