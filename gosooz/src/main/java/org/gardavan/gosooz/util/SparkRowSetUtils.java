/*
 * Copies data from a row set or a Spark table into a new GeneralRowSet, optionally capped at a row
 * count. For a table, the schema is first turned into column metadata and the per-column type
 * names are taken from it once. Each Spark Row is then converted value by value into a
 * Serializable array. Helpers also turn a Row into a field-ordered map, an EntityMap or a plain
 * object array.
 */
package org.gardavan.gosooz.util;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.spark.sql.Dataset;
import org.apache.spark.sql.Row;
import org.gardavan.base.types.DataTypeName;
import org.gardavan.base.types.DataTypeUtils;
import org.gardavan.datax.sd.ColumnMetadata;
import org.gardavan.datax.sd.ColumnSetMetadata;
import org.gardavan.datax.sd.GeneralColumnSetMetadata;
import org.gardavan.datax.sd.GeneralRowSet;
import org.gardavan.datax.sd.RowSet;
import org.gardavan.gosooz.GosoozDataPointer;
import org.gardavan.gosooz.GosoozDataPointerType;
import org.gardavan.moql.EntityMap;
import org.gardavan.moql.EntityMapImpl;

public abstract class SparkRowSetUtils
{
    /**
     * Only ROWSET and TABLE pointers can be read; any other pointer type throws.
     */
    public static RowSet readData(GosoozDataPointer dataPointer, int size)
    {
        if (dataPointer.getPointerType() == GosoozDataPointerType.ROWSET) {
            return readData(dataPointer.getRowSet(), size);
        }
        else if (dataPointer.getPointerType() == GosoozDataPointerType.TABLE) {
            return readData(dataPointer.getTable(), size);
        }
        else {
            throw new UnsupportedOperationException("");
        }
    }

    public static RowSet readData(RowSet rowSet, int size)
    {
        GeneralColumnSetMetadata columnSetMetadata = new GeneralColumnSetMetadata(
                rowSet.getColumnSetMetadata());
        RowSet result = new GeneralRowSet(rowSet.getName(), columnSetMetadata);
        // A size of zero or less, or one at least the row count, copies every row. Example: size 3
        // on 5 rows copies the first 3, and size 3 on 2 rows copies both.
        if (size > 0 && rowSet.getRowsCount() > size) {
            int i = 0;
            for (Serializable[] row : rowSet.getRows()) {
                if (i == size) {
                    return result;
                }
                result.addRow(row);
                i++;
            }
            return result;
        }
        else {
            result.addRows(rowSet.getRows());
            return result;
        }
    }

    public static RowSet readData(Dataset dataset, int size)
    {
        ColumnSetMetadata columnSetMetadata = SparkSchemaUtils
                .toColumnSetMetadata(dataset.schema());
        RowSet rowSet = new GeneralRowSet(columnSetMetadata.getName(),
                columnSetMetadata);
        DataTypeName[] dataTypeNames = getDataTypeNames(columnSetMetadata);
        // toLocalIterator brings partitions to the driver one at a time instead of collecting the
        // whole table at once.
        Iterator<Row> it = dataset.toLocalIterator();
        while (it.hasNext()) {
            Row row = it.next();
            rowSet.addRow(toSerializableRow(row, dataTypeNames));
            // With a positive size, the pre-decrement stops after exactly that many rows; for 2 it
            // breaks after the second row. With a size of zero or less the counter only goes
            // further negative, so the whole table is read.
            if (--size == 0) {
                break;
            }
        }
        return rowSet;
    }

    protected static Serializable[] toSerializableRow(Row row,
            DataTypeName[] dataTypeNames)
    {
        Serializable[] r = new Serializable[row.length()];
        for (int i = 0; i < row.length(); i++) {
            // Datetime columns get their own SQL datetime conversion. All other columns go through
            // convertTo with no format, and a result that is not Serializable makes the cast
            // throw.
            if (dataTypeNames[i].equals(DataTypeName.Datetime)) {
                r[i] = DataTypeUtils.convert2SqlDatetime(row.get(i), null);
            }
            else {
                r[i] = (Serializable) DataTypeUtils
                        .convertTo(row.get(i) ,dataTypeNames[i], null);
            }
        }
        return r;
    }

    protected static DataTypeName[] getDataTypeNames(
            ColumnSetMetadata columnSetMetadata)
    {
        // The array follows the order of getColumns, so index i must match position i of the rows
        // being converted.
        DataTypeName[] dataTypeNames = new DataTypeName[columnSetMetadata
                .getColumnsCount()];
        int i = 0;
        for (ColumnMetadata columnMetadata : columnSetMetadata.getColumns()) {
            dataTypeNames[i++] = columnMetadata.getType().getName();
        }
        return dataTypeNames;
    }

    public static Map<String, Object> toMap(Row row)
    {
        // LinkedHashMap keeps the schema's field order, and a repeated field name keeps only its
        // last value.
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        String[] fieldNames = row.schema().fieldNames();
        for (int i = 0; i < fieldNames.length; i++) {
            map.put(fieldNames[i], row.get(i));
        }
        return map;
    }

    public static EntityMap toEntityMap(Row row)
    {
        EntityMap entityMap = new EntityMapImpl();
        for (Map.Entry<String, Object> entry : toMap(row).entrySet()) {
            entityMap.putEntity(entry.getKey(), entry.getValue());
        }
        return entityMap;
    }

    public static Object[] toArray(Row row)
    {
        Object[] objects = new Object[row.length()];
        for (int i = 0; i < row.length(); i++) {
            objects[i] = row.get(i);
        }
        return objects;
    }
}
