/*
 * Spark map step that runs a columns mapper over each row's values and wraps the resulting array
 * in a new Row. The mapper must be bound to the input column names before it operates. That
 * binding happens either at construction from a given schema, or lazily from the first row's own
 * schema.
 */
package org.gardavan.gosooz.op.func;

import org.apache.commons.lang3.Validate;
import org.apache.spark.api.java.function.MapFunction;
import org.apache.spark.sql.Row;
import org.apache.spark.sql.RowFactory;
import org.apache.spark.sql.types.StructType;
import org.gardavan.gosooz.util.SparkRowSetUtils;
import org.gardavan.gosooz.util.SparkSchemaUtils;
import org.gardavan.sengee.datax.mapper.ColumnsMapper;

public class ColumnsMapperFunction implements MapFunction<Row, Row>
{
    protected ColumnsMapper columnsMapper;
    /**
     * Column names the mapper is bound to; null until binding happens.
     */
    protected String[] entityNames;

    public ColumnsMapperFunction(ColumnsMapper columnsMapper)
    {
        Validate.notNull(columnsMapper, "columnsMapper is null!");
        this.columnsMapper = columnsMapper;
    }

    public ColumnsMapperFunction(ColumnsMapper columnsMapper,
                                 StructType structType)
    {
        Validate.notNull(columnsMapper, "columnsMapper is null!");
        Validate.notNull(structType, "structType is null!");
        this.columnsMapper = columnsMapper;
        entityNames = SparkSchemaUtils.getColumnNames(structType);
        this.columnsMapper.bind(entityNames);
    }

    @Override
    public Row call(Row row) throws Exception
    {
        // Binding happens once per function instance, so every later row is read with the first
        // row's column order.
        if (null == entityNames) {
            entityNames = SparkSchemaUtils.getColumnNames(row.schema());
            columnsMapper.bind(entityNames);
        }
        Object[] out = columnsMapper.operate(SparkRowSetUtils.toArray(row));
        return RowFactory.create(out);
    }
}
