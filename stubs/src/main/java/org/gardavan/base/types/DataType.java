// Stand-in for the platform library org.gardavan.base.types, which can't be had: only the members gosooz calls.
package org.gardavan.base.types;

import java.io.Serializable;

/** A type of the platform's type model; the simple ones are shared instances in DataTypeUtils. */
public class DataType implements Serializable {
    protected DataTypeName name;

    public DataType(DataTypeName name) {
        this.name = name;
    }

    public DataTypeName getName() {
        return name;
    }

    public int getPrecision() {
        return 0;
    }

    public int getScale() {
        return 0;
    }

    @Override
    public String toString() {
        return name.name();
    }
}
