// Stand-in for the platform library org.gardavan.flowx.node, which can't be had: only the members gosooz calls.
package org.gardavan.flowx.node;

import java.io.Serializable;

public class GeneralFlowContext implements FlowContext, Serializable {
    protected int rowBatchSize = 1000;
    protected int maxResultSize = 1000;

    @Override
    public int getRowBatchSize() {
        return rowBatchSize;
    }

    @Override
    public int getMaxResultSize() {
        return maxResultSize;
    }
}
