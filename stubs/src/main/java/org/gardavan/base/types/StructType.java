// Stand-in for the platform library org.gardavan.base.types, which can't be had: only the members gosooz calls.
package org.gardavan.base.types;

public class StructType extends DataType {
    protected TypeField[] typeFields;

    public StructType(TypeField[] typeFields) {
        super(DataTypeName.Struct);
        this.typeFields = typeFields;
    }

    public TypeField[] getTypeFields() {
        return typeFields;
    }
}
