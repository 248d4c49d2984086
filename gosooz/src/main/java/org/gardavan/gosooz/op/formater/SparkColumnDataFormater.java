/*
 * Converts one column's value to the column's declared type, from either an already typed value or
 * raw text. Both paths first defer to the configured format function, which gets a one-entry map
 * keyed by the column name. Without one, an empty format string is treated as no format, and
 * missing input yields null. Timestamp columns then go to a SQL datetime conversion, and every
 * other type goes to a generic conversion by type name.
 */
package org.gardavan.gosooz.op.formater;

import org.gardavan.base.types.DataTypeUtils;
import org.gardavan.datax.sd.ColumnMetadata;
import org.gardavan.moql.EntityMap;
import org.gardavan.moql.EntityMapImpl;
import org.gardavan.moql.MoqlException;
import org.gardavan.sengee.datax.formater.ColumnDataFormater;

public class SparkColumnDataFormater extends ColumnDataFormater
{
    public SparkColumnDataFormater(ColumnMetadata columnMetadata,
                                   int dataColumnIndex,
                                   String formatFunction,
                                   String dataFormat)
            throws MoqlException
    {
        super(columnMetadata, dataColumnIndex, formatFunction, dataFormat);
    }

    @Override
    public Object formatData(Object data)
    {
        // The function's result is returned as is, so it also receives null data and skips the
        // type conversion below.
        if (formatFunc != null) {
            EntityMap entityMap = new EntityMapImpl();
            entityMap.putEntity(columnMetadata.getName(), data);
            return formatFunc.operate(entityMap);
        }
        // The empty format is normalised by assigning the inherited field, so the null stays for
        // every later call on this instance.
        if (dataFormat != null && dataFormat.isEmpty()) {
            dataFormat = null;
        }
        if (data == null) {
            return null;
        }

        if (columnMetadata.getType().getName()
                .equals(DataTypeUtils.TIMESTAMP_TYPE)) {
            return DataTypeUtils.convert2SqlDatetime(data, dataFormat);
        }

        return DataTypeUtils.convertTo(data,
                columnMetadata.getType().getName(), dataFormat);
    }

    @Override
    public Object formatData(String data)
    {
        if (formatFunc != null) {
            EntityMap entityMap = new EntityMapImpl();
            entityMap.putEntity(columnMetadata.getName(), data);
            return formatFunc.operate(entityMap);
        }
        if (dataFormat != null && dataFormat.isEmpty()) {
            dataFormat = null;
        }
        // An empty string is not parsed but turned into null, so blank text cells become nulls
        // rather than conversion errors.
        if (data.isEmpty()) {
            return null;
        }

        if (columnMetadata.getType().getName()
                .equals(DataTypeUtils.TIMESTAMP_TYPE)) {
            // Text is parsed here, whereas the Object overload converts an existing value; both
            // pass the same normalised format.
            return DataTypeUtils.createSqlDatetime(data, dataFormat);
        }
        return DataTypeUtils.createObject(data,
                columnMetadata.getType().getName(), dataFormat);
    }
}
