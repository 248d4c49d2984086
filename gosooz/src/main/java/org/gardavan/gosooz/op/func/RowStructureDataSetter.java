/*
 * Builds nested Spark Rows from values addressed by dotted field paths. The constructor walks the
 * schema recursively and makes one holder per struct. The root is registered under the entity name
 * and each nested struct under "parent.field". setField finds the holder by the path before the
 * last dot and fills its next free non-struct slot. getStructureObject turns the holder tree into
 * nested Rows, and reset rewinds every holder so the same tree can be refilled for the next
 * record.
 */
package org.gardavan.gosooz.op.func;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.Validate;
import org.apache.spark.sql.Row;
import org.apache.spark.sql.RowFactory;
import org.apache.spark.sql.types.StructField;
import org.apache.spark.sql.types.StructType;
import org.gardavan.sengee.datax.setter.StructureDataSetter;

public class RowStructureDataSetter implements StructureDataSetter
{
    protected StructureBean rootStructureBean;
    /**
     * Keys are dotted paths, e.g. "person" for the root and "person.address" for a struct field
     * inside it.
     */
    protected Map<String, StructureBean> structureBeanMap = new HashMap<>();

    public RowStructureDataSetter(String entityName, StructType structType)
    {
        Validate.notEmpty(entityName, "entityName is empty!");
        Validate.notNull(structType, "structType is null!");
        rootStructureBean = new StructureBean(structType);
        structureBeanMap.put(entityName, rootStructureBean);
        buildStructTypeMap(entityName, rootStructureBean, structType);
    }

    protected void buildStructTypeMap(String parentPath,
                                      StructureBean parent,
                                      StructType structType)
    {
        // The counter tracks the field position so each child holder sits in the same slot its
        // field has in the parent row.
        int i = 0;
        for (StructField structField : structType.fields()) {
            if (structField.dataType() instanceof StructType) {
                String path = String.format("%s.%s", parentPath,
                        structField.name());
                StructureBean structureBean = new StructureBean(
                        (StructType) structField.dataType());
                parent.setValue(i, structureBean);
                structureBeanMap.put(path, structureBean);
                buildStructTypeMap(path, structureBean,
                        (StructType) structField.dataType());
            }
            ++i;
        }
    }

    @Override
    public void setField(String fieldPath, Object value)
    {
        // For "person.address.city", objectPath is "person.address"; a path with no dot is
        // rejected.
        int index = fieldPath.lastIndexOf('.');
        if (index == -1) {
            throw new IllegalArgumentException(
                    String.format("The format of fieldPath '%s' is invalid!",
                            fieldPath));
        }
        String objectPath = fieldPath.substring(0, index);
        String fieldName = fieldPath.substring(index + 1);
        StructureBean structureBean = structureBeanMap.get(objectPath);
        // The slot comes from the holder's running offset, so values must arrive in the order of
        // that struct's non-struct fields.
        structureBean.setValue(value);
    }

    @Override
    public Object getStructureObject()
    {
        return rootStructureBean.getRow();
    }

    @Override
    public void reset()
    {
        // Every holder, root included, is rewound; stored values stay until overwritten by the
        // next round of setField calls.
        for (Map.Entry<String, StructureBean> entry : structureBeanMap
                .entrySet()) {
            entry.getValue().reset();
        }
    }

    public StructType getStructType()
    {
        return rootStructureBean.structType;
    }

    /**
     * Holds one struct's values by field position; slots for nested struct fields hold the child
     * holder instead of a value.
     */
    protected static class StructureBean implements Serializable
    {
        protected StructType structType;
        protected Object[] row;
        /**
         * Next slot to try filling; advances past each filled or skipped slot.
         */
        protected int offset = 0;

        public StructureBean(StructType structType)
        {
            this.structType = structType;
            row = new Object[structType.fields().length];
        }

        public void setValue(int index, StructureBean structureBean)
        {
            row[index] = structureBean;
        }

        /**
         * For fields [id, address(struct), name], the first value goes to slot 0 and offset
         * becomes 1. The second value skips slot 1 and goes to slot 2. A third finds offset 3,
         * past the end, and is dropped.
         */
        public void setValue(Object value)
        {
            for (; ; offset++) {
                if (offset < row.length) {
                    if (!(row[offset] instanceof StructureBean)) {
                        row[offset++] = value;
                        break;
                    }
                } else {
                    break;
                }
            }
        }

        public Row getRow()
        {
            // A fresh array is built so the holder's own row keeps its child holders and can be
            // reused after reset.
            Object[] d = new Object[row.length];
            for (int i = 0; i < row.length; i++) {
                if (row[i] instanceof StructureBean) {
                    d[i] = ((StructureBean) row[i]).getRow();
                } else {
                    d[i] = row[i];
                }
            }
            return RowFactory.create(d);
        }

        /**
         * Only the offset is rewound; old values remain visible in getRow until replaced.
         */
        public void reset()
        {
            offset = 0;
        }
    }
}
