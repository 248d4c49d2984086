// Stand-in for the platform library org.gardavan.flowx.metadata, which can't be had: only the members gosooz calls.
package org.gardavan.flowx.metadata;

import java.io.Serializable;

public class FlowPortMetadata implements Serializable {
    protected String name;
    protected String alias;
    protected PortType type;
    protected String flowDataType;

    public FlowPortMetadata(String name, String alias, PortType type, String flowDataType) {
        this.name = name;
        this.alias = alias;
        this.type = type;
        this.flowDataType = flowDataType;
    }

    public String getName() {
        return name;
    }

    public String getAlias() {
        return alias;
    }

    public PortType getType() {
        return type;
    }

    public String getFlowDataType() {
        return flowDataType;
    }
}
