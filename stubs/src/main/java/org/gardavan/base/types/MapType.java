// Stand-in for the platform library org.gardavan.base.types, which can't be had: only the members gosooz calls.
package org.gardavan.base.types;

public class MapType extends DataType {
    protected DataType[] parameterizedTypes;

    public MapType(DataType[] parameterizedTypes) {
        super(DataTypeName.Map);
        this.parameterizedTypes = parameterizedTypes;
    }

    public DataType[] getParameterizedTypes() {
        return parameterizedTypes;
    }
}
