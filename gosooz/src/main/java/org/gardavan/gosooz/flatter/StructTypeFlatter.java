/*
 * Flattens a nested Spark schema into one flat StructType. extractStructType turns the DataType
 * tree into nested maps: each struct, array or map level becomes a map from child names to
 * converted children, plus one '!'-prefixed key holding that level's own type. It then runs the
 * inherited structure walk over this tree with StructTypeField fields. The (name, DataType) pairs
 * that the walk emits reach the inner listener, which appends them as nullable fields in arrival
 * order. The listener is instance state that each call clears, so calls are serialized.
 */
package org.gardavan.gosooz.flatter;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.spark.sql.types.ArrayType;
import org.apache.spark.sql.types.DataType;
import org.apache.spark.sql.types.MapType;
import org.apache.spark.sql.types.Metadata;
import org.apache.spark.sql.types.StructField;
import org.apache.spark.sql.types.StructType;
import org.gardavan.base.lang.Pair;
import org.gardavan.datax.listener.DataListener;
import org.gardavan.moql.EntityMap;
import org.gardavan.moql.EntityMapImpl;
import org.gardavan.moql.MoqlException;
import org.gardavan.sengee.datax.flatter.AbstractStructureDataFlatter;
import org.gardavan.sengee.datax.flatter.StructureCollectionMetadata;
import org.gardavan.sengee.datax.flatter.StructureField;
import org.gardavan.sengee.datax.flatter.StructureFieldMetadata;

public class StructTypeFlatter extends AbstractStructureDataFlatter {
    protected InnerTypeDataListener typeDataListener;

    public StructTypeFlatter(
            StructureCollectionMetadata structureCollectionMetadata)
            throws MoqlException {
        super(structureCollectionMetadata);
    }

    @Override
    protected AbstractStructureDataFlatter createStructureDataFlatter(
            StructureCollectionMetadata structureCollectionMetadata)
            throws MoqlException {
        return new StructTypeFlatter(structureCollectionMetadata);
    }

    @Override
    public void structure(EntityMap entityMap) {
        // The generic entry point is not supported; schemas are extracted only through
        // extractStructType.
        throw new UnsupportedOperationException("");
    }

    /**
     * Synchronized because every call shares and clears the same listener list, so overlapping
     * calls would mix their pairs.
     */
    public synchronized StructType extractStructType(String root,
                                                     DataType dataType) {
        EntityMapImpl entityMap = new EntityMapImpl();
        // The listener is created once and cleared on each call, so pairs from earlier calls
        // don't appear again in later results.
        if (typeDataListener == null) {
            this.typeDataListener = new InnerTypeDataListener();
            super.setDataListener(this.typeDataListener);
        }
        typeDataListener.dataList.clear();
        entityMap.putEntity(root, toStructTypeMap(fieldName, dataType));
        // Results arrive through the listener, not as a return value.
        structure(entityMap, null);
        return typeDataListener.toStructType();
    }

    /**
     * Example: struct<a:int,b:struct<c:string>> named 's' becomes {a: IntegerType, b: {c:
     * StringType, '!b': struct<c>}, '!s': the whole struct}.
     */
    protected Map<String, Object> toStructTypeMap(String fieldName,
                                                  StructType structType) {
        Map<String, Object> fieldMap = new HashMap<String, Object>();
        StructField[] fields = structType.fields();
        for (int i = 0; i < fields.length; i++) {
            fieldMap.put(fields[i].name(), toStructTypeMap(fields[i].name(),
                    fields[i].dataType()));
        }
        fieldMap.put(StructTypeField.getInnerType(fieldName), structType);
        return fieldMap;
    }

    /**
     * Only containers become maps; any other type is returned as is and stays a leaf.
     */
    protected Object toStructTypeMap(String fieldName, DataType dataType) {
        if (dataType instanceof StructType) {
            return toStructTypeMap(fieldName, (StructType) dataType);
        } else if (dataType instanceof ArrayType) {
            return toStructTypeMap(fieldName, (ArrayType) dataType);
        } else if (dataType instanceof MapType) {
            return toStructTypeMap(fieldName, (MapType) dataType);
        }

        return dataType;
    }

    /**
     * Example: array<int> named 'tags' becomes {tags: IntegerType, '!tags': the ArrayType}. A
     * struct element instead reuses the struct's map.
     */
    protected Object toStructTypeMap(String fieldName, ArrayType arrayType) {
        Map<String, Object> fieldMap = new HashMap<String, Object>();
        Object obj = null;
        if (arrayType.elementType() instanceof StructType) {
            fieldMap = toStructTypeMap(fieldName,
                    (StructType) arrayType.elementType());
        } else if (arrayType.elementType() instanceof MapType) {
            obj = toStructTypeMap(fieldName,
                    (MapType) arrayType.elementType());
        } else if (arrayType.elementType() instanceof ArrayType) {
            obj = toStructTypeMap(fieldName,
                    (ArrayType) arrayType.elementType());
        } else {
            fieldMap.put(fieldName, arrayType.elementType());
        }
        // A map element whose value is not a container comes back as the MapType itself rather
        // than a Map, so fieldMap stays empty apart from the '!' key added next.
        if (obj instanceof Map) {
            fieldMap = (Map<String, Object>) obj;
        }
        // This overwrites any '!' entry written by the recursion, so with nested containers the
        // key ends up holding the outermost type.
        fieldMap.put(StructTypeField.getInnerType(fieldName), arrayType);
        return fieldMap;
    }

    /**
     * Only the value type is inspected; the key type is ignored. A map whose values are not
     * containers is returned as the MapType itself and is treated as a leaf.
     */
    protected Object toStructTypeMap(String fieldName, MapType mapType) {
        Map<String, Object> fieldMap = null;
        Object obj = null;
        if (mapType.valueType() instanceof StructType) {
            fieldMap = toStructTypeMap(fieldName,
                    (StructType) mapType.valueType());
        } else if (mapType.valueType() instanceof ArrayType) {
            obj = toStructTypeMap(fieldName, (ArrayType) mapType.valueType());
        } else if (mapType.valueType() instanceof MapType) {
            obj = toStructTypeMap(fieldName, (MapType) mapType.valueType());
        }
        if (obj instanceof Map) {
            fieldMap = (Map<String, Object>) obj;
        }
        if (fieldMap != null) {
            fieldMap.put(StructTypeField.getInnerType(fieldName), mapType);
            return fieldMap;
        } else {
            return mapType;
        }
    }

    @Override
    protected StructureField createStructureField(
            StructureFieldMetadata structureFieldMetadata) throws MoqlException {
        return new StructTypeField(structureFieldMetadata);
    }

    /**
     * The transformed value is published under this flatter's fieldName only while innerStructure
     * runs. It is then removed, so the entity map is back to its earlier state for sibling fields.
     */
    @Override
    protected void structure(EntityMap entityMap,
                             List<Pair<String, Object>> entries) {
        Object value = valueOperand.operate(entityMap);
        value = trans2ElementType(value);
        entityMap.putEntity(fieldName, value);
        innerStructure(entityMap, entries);
        entityMap.removeEntity(fieldName);

    }

    /**
     * Replaces the '!' type of an array or map level with its element or value type, so inner
     * fields see the record type held in the collection; struct levels are left unchanged. It
     * works on a copy, so the converted tree itself is not altered.
     */
    protected Object trans2ElementType(Object value) {
        if (value instanceof Map) {
            Map<String, Object> map = (Map<String, Object>) value;
            Map<String, Object> nMap = new HashMap<String, Object>(map);
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                if (entry.getKey().startsWith(StructTypeField.INNER_TYPE_PREFIX)) {
                    DataType dataType = (DataType) entry.getValue();
                    if (dataType instanceof ArrayType) {
                        nMap.put(entry.getKey(),
                                ((ArrayType) dataType).elementType());
                    } else if (dataType instanceof MapType) {
                        nMap.put(entry.getKey(),
                                ((MapType) dataType).valueType());
                    }
                    // toStructTypeMap writes exactly one '!' key per map, so the scan can stop at
                    // the first one.
                    break;
                }
            }
            return nMap;
        }
        return value;
    }

    @Override
    protected boolean isCollection(Object o) {
        if (o instanceof StructType) {
            return true;
        } else if (o instanceof ArrayType) {
            ArrayType arrayType = (ArrayType) o;
            if (arrayType.elementType() instanceof StructType) {
                return true;
            }
        } else if (o instanceof MapType) {
            MapType mapType = (MapType) o;
            if (mapType.valueType() instanceof StructType) {
                return true;
            }
        }

        return false;
    }

    @Override
    protected List<Object> selectByFilter(Object o) {
        throw new UnsupportedOperationException();
    }

    @Override
    protected List<Object> selectByRange(Object o) {
        throw new UnsupportedOperationException();
    }

    /**
     * Collects pairs in a LinkedList, so the fields of the resulting StructType follow the order
     * in which onData was called.
     */
    protected class InnerTypeDataListener
            implements DataListener<Pair<String, Object>> {
        protected List<Pair<String, Object>> dataList = new LinkedList<Pair<String, Object>>();

        @Override
        public void onData(Pair<String, Object> pair) {
            dataList.add(pair);
        }

        public void onData(List<Pair<String, Object>> list) {
            dataList.addAll(list);
        }

        /**
         * Every collected field is made nullable with empty metadata.
         */
        public StructType toStructType() {
            StructType structType = new StructType();
            // Each pair's value is cast to DataType, so a pair with any other kind of value fails
            // here.
            for (Pair<String, Object> pair : dataList) {
                structType = structType.add(new StructField(pair.getKey(),
                        (DataType) pair.getValue(), true, Metadata.empty()));
            }
            return structType;
        }
    }

}
