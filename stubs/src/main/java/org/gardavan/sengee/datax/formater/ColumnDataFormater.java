// Stand-in for the platform library org.gardavan.sengee.datax.formater, which can't be had: only the members gosooz calls.
package org.gardavan.sengee.datax.formater;

import java.io.Serializable;

import org.gardavan.datax.sd.ColumnMetadata;
import org.gardavan.moql.MoqlException;
import org.gardavan.moql.PathOperand;

/** Formats the value at dataColumnIndex of a row into the column's type. */
public abstract class ColumnDataFormater implements Serializable {
    protected ColumnMetadata columnMetadata;
    protected int dataColumnIndex;
    protected String dataFormat;
    /** Built from the format function; null without one. */
    protected PathOperand formatFunc;

    public ColumnDataFormater(ColumnMetadata columnMetadata, int dataColumnIndex, String formatFunction,
            String dataFormat) throws MoqlException {
        this.columnMetadata = columnMetadata;
        this.dataColumnIndex = dataColumnIndex;
        this.dataFormat = dataFormat;
        if (formatFunction != null && !formatFunction.isEmpty()) {
            this.formatFunc = new PathOperand(formatFunction);
        }
    }

    /** Text goes through formatData(String), any other value through formatData(Object). */
    public Object formatData(Object[] values) {
        Object value = values[dataColumnIndex];
        if (value instanceof String) {
            return formatData((String) value);
        }
        return formatData(value);
    }

    public abstract Object formatData(Object data);

    public abstract Object formatData(String data);
}
