/*
 * Spark map step that rebuilds each row from a set of column formatters, one output value per
 * formatter.
 */
package org.gardavan.gosooz.op.func;

import org.apache.spark.api.java.function.MapFunction;
import org.apache.spark.sql.Row;
import org.apache.spark.sql.RowFactory;
import org.gardavan.gosooz.util.SparkRowSetUtils;
import org.gardavan.sengee.datax.formater.ColumnDataFormater;

public class ColumnDataFormatterFunction implements MapFunction<Row, Row>
{
    protected ColumnDataFormater[] dataFormatters;

    public ColumnDataFormatterFunction(ColumnDataFormater[] dataFormatters)
    {
        this.dataFormatters = dataFormatters;
    }

    @Override
    public Row call(Row row) throws Exception
    {
        Object[] values = SparkRowSetUtils.toArray(row);
        if (null != dataFormatters) {

            Object[] o = new Object[dataFormatters.length];
            for (int i = 0; i < dataFormatters.length; i++) {
                // Each formatter is handed the whole row's value array, not a single cell.
                o[i] = dataFormatters[i].formatData(values);
            }
            // The output width follows the formatter array, not the input row.
            return RowFactory.create(o);
        }
        // With no formatters the input row passes through untouched.
        return row;
    }
}
