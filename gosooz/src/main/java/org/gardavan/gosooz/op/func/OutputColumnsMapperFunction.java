/*
 * Spark map step that computes output columns from each row through an output columns mapper and
 * returns them as a new Row. The mapper is bound to the input column names either at construction
 * from a given schema, or, if not yet bound, from the first row's schema.
 */
package org.gardavan.gosooz.op.func;

import org.apache.commons.lang3.Validate;
import org.apache.spark.api.java.function.MapFunction;
import org.apache.spark.sql.Row;
import org.apache.spark.sql.RowFactory;
import org.apache.spark.sql.types.StructType;
import org.gardavan.gosooz.util.SparkRowSetUtils;
import org.gardavan.gosooz.util.SparkSchemaUtils;
import org.gardavan.sengee.datax.mapper.OutputColumnsMapper;

public class OutputColumnsMapperFunction implements MapFunction<Row, Row>
{
    protected OutputColumnsMapper columnsMapper;

    public OutputColumnsMapperFunction(OutputColumnsMapper columnsMapper)
    {
        Validate.notNull(columnsMapper, "columnsMapper is null!");
        this.columnsMapper = columnsMapper;
    }

    public OutputColumnsMapperFunction(OutputColumnsMapper columnsMapper,
                                       StructType structType)
    {
        Validate.notNull(columnsMapper, "columnsMapper is null!");
        Validate.notNull(structType, "structType is null!");
        this.columnsMapper = columnsMapper;
        // The names are not kept here; the mapper records its own bound state, which call checks.
        String[] entityNames = SparkSchemaUtils.getColumnNames(structType);
        this.columnsMapper.bind(entityNames);
    }

    @Override
    public Row call(Row row) throws Exception
    {
        // Relying on the mapper's bound flag means a mapper bound elsewhere before being passed in
        // is not rebound from the row schema.
        if (!columnsMapper.isBinded()) {
            String[] entityNames = SparkSchemaUtils.getColumnNames(row.schema());
            columnsMapper.bind(entityNames);
        }
        // The output length is whatever the mapper computes, independent of the input row's width.
        Object[] out = columnsMapper.calc(SparkRowSetUtils.toArray(row));
        return RowFactory.create(out);
    }
}
