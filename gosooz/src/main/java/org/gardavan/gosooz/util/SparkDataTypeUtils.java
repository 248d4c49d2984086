/*
 * Converts a value into the shape a Spark column of a given base type expects. Map and Struct
 * targets become Spark Rows: a Java Map is laid out in a StructType's field order as a
 * GenericRowWithSchema, an existing Row passes through unchanged, and any other value is rejected.
 * Every other target type is handed to DataTypeUtils.convertTo together with the format.
 */
package org.gardavan.gosooz.util;

import java.util.Map;

import org.apache.spark.sql.Row;
import org.apache.spark.sql.catalyst.expressions.GenericRowWithSchema;
import org.apache.spark.sql.types.StructField;
import org.apache.spark.sql.types.StructType;
import org.gardavan.base.types.DataType;
import org.gardavan.base.types.DataTypeName;
import org.gardavan.base.types.DataTypeUtils;

public abstract class SparkDataTypeUtils
{
    public static Object convertTo(Object obj, DataTypeName dataTypeName,
            StructType structType, String toFormat)
    {
        if (obj == null) {
            return null;
        }

        // Both Map and Struct targets end up as a Row, not as a Java Map.
        if (dataTypeName == DataTypeName.Map
                || dataTypeName == DataTypeName.Struct) {
            if (obj instanceof Map<?, ?>) {
                if (structType == null) {
                    throw new IllegalArgumentException("encoder is null!");
                }
                // Map keys are read as field names, so map entries that match no field are
                // dropped.
                return toRow((Map<String, Object>) obj, structType);
            }
            else if (obj instanceof Row) {
                return obj;
            }
            else {
                throw new UnsupportedOperationException(String.format(
                        "Can not convert '%s' to '%s'!",
                        obj.getClass().getName(), dataTypeName.name()));
            }
        }
        else {
            return DataTypeUtils.convertTo(obj, dataTypeName, toFormat);
        }
    }

    public static Object convertTo(Object obj, DataType dataType,
            StructType structType, String toFormat)
    {
        return convertTo(obj, dataType.getName(), structType, toFormat);
    }

    public static Object[] toArray(Map<String, Object> map,
            StructType structType)
    {
        // Each slot follows the schema's field order, and a field whose name is absent from the
        // map stays null. Example: fields (a, b) and map {b=2, c=3} give [null, 2].
        Object[] values = new Object[structType.length()];
        StructField[] fields = structType.fields();
        for (int i = 0; i < values.length; i++) {
            values[i] = map.get(fields[i].name());
        }
        return values;
    }

    public static Row toRow(Map<String, Object> map, StructType structType)
    {
        return new GenericRowWithSchema(
                toArray(map, structType), structType);
    }
}
