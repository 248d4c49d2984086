// Stand-in for the platform library org.gardavan.flowx.node, which can't be had: only the members gosooz calls.
package org.gardavan.flowx.node;

public interface FlowContext {
    int getRowBatchSize();

    int getMaxResultSize();
}
