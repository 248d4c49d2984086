// Stand-in for the platform library org.gardavan.base.types, which can't be had: only the members gosooz calls.
package org.gardavan.base.types;

public class BigDecimalType extends DataType {
    protected int scale;
    protected int precision;

    public BigDecimalType(int scale, int precision) {
        super(DataTypeName.BigDecimal);
        this.scale = scale;
        this.precision = precision;
    }

    @Override
    public int getPrecision() {
        return precision;
    }

    @Override
    public int getScale() {
        return scale;
    }
}
