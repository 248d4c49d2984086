// Stand-in for the platform library org.gardavan.base.types, which can't be had: only the members gosooz calls.
package org.gardavan.base.types;

public class ArrayType extends DataType {
    protected DataType[] parameterizedTypes;

    public ArrayType(DataType[] parameterizedTypes) {
        super(DataTypeName.Array);
        this.parameterizedTypes = parameterizedTypes;
    }

    public DataType[] getParameterizedTypes() {
        return parameterizedTypes;
    }
}
