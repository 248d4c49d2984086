/*
 * Reads a Spark type out of the nested type maps that StructTypeFlatter builds. getFieldValue
 * evaluates the field's operand. When the result is such a map, it returns the entry stored under
 * the '!'-prefixed form of the field's own name, which holds the DataType recorded for that field.
 */
package org.gardavan.gosooz.flatter;

import java.util.Map;

import org.apache.spark.sql.types.DataType;
import org.apache.spark.sql.types.StructType;
import org.gardavan.moql.EntityMap;
import org.gardavan.moql.MoqlException;
import org.gardavan.sengee.datax.flatter.AbstractStructureField;
import org.gardavan.sengee.datax.flatter.StructureFieldMetadata;

public class StructTypeField extends AbstractStructureField {
    public static final String INNER_TYPE_PREFIX = "!";

    public StructTypeField(StructureFieldMetadata structureFieldMetadata)
            throws MoqlException {
        super(structureFieldMetadata);
    }

    @Override
    public Object getFieldValue(EntityMap entityMap) {
        Object obj = valueOperand.operate(entityMap);
        if (obj == null) {
            return null;
        }

        if (obj instanceof Map) {
            Map<String, Object> map = (Map<String, Object>) obj;
            return map.get(getInnerType(getOriginalFieldName()));
        } else if (obj instanceof DataType) {
            return obj;
        } else {
            throw new UnsupportedOperationException(
                    String.format("Unsupported data type '%s'!", obj));
        }
    }

    /**
     * Drops everything up to the first dot of the operand name: 'root.address' gives 'address',
     * 'a.b.c' gives 'b.c', and a name without a dot is kept whole.
     */
    protected String getOriginalFieldName() {
        String name = valueOperand.getName();
        int index = name.indexOf('.');
        if (index != -1) {
            return name.substring(index + 1);
        } else {
            return name;
        }
    }

    public static String getInnerType(String name) {
        return String.format("%s%s", INNER_TYPE_PREFIX, name);
    }

    @Override
    public Object getFieldValue(String data) {
        throw new UnsupportedOperationException("");
    }

    @Override
    protected String toString(Object o) {
        StructType structType = (StructType) o;
        return structType.toString();
    }
}
