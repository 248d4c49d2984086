/*
 * Translates between Spark SQL schemas and the base column metadata and data types. From Spark to
 * base, each StructField becomes a column whose type is mapped by toBaseDataType and whose field
 * metadata is copied into the column's tags. From base to Spark, columns become nullable
 * StructFields whose types come from toSparkDataType and whose tags are filtered into Spark
 * Metadata. An optional typeMappings map lets callers override how a base type maps to a Spark
 * type. The two directions are not inverses, because several Spark types collapse onto one base
 * type.
 */
package org.gardavan.gosooz.util;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.apache.spark.sql.types.ArrayType;
import org.apache.spark.sql.types.DataTypes;
import org.apache.spark.sql.types.DecimalType;
import org.apache.spark.sql.types.MapType;
import org.apache.spark.sql.types.Metadata;
import org.apache.spark.sql.types.MetadataBuilder;
import org.apache.spark.sql.types.StructField;
import org.apache.spark.sql.types.StructType;
import org.gardavan.base.types.BigDecimalType;
import org.gardavan.base.types.DataType;
import org.gardavan.base.types.DataTypeName;
import org.gardavan.base.types.DataTypeUtils;
import org.gardavan.base.types.ObjectType;
import org.gardavan.base.types.TypeField;
import org.gardavan.datax.sd.ColumnMetadata;
import org.gardavan.datax.sd.ColumnSetMetadata;
import org.gardavan.datax.sd.GeneralColumnMetadata;
import org.gardavan.datax.sd.GeneralColumnSetMetadata;
import org.gardavan.sengee.exception.OperationRuntimeException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import scala.Tuple2;
import scala.collection.Iterator;

public abstract class SparkSchemaUtils
{
    /**
     * Used only to report tag values that cannot be stored in Spark Metadata.
     */
    private static Logger logger = LoggerFactory
            .getLogger(SparkSchemaUtils.class);

    public static ColumnSetMetadata toColumnSetMetadata(StructType structType)
    {
        // The set is named with the struct's type name, since a StructType carries no table name
        // of its own.
        ColumnSetMetadata columnSetMetadata = new GeneralColumnSetMetadata(
                structType.typeName());
        for (int i = 0; i < structType.length(); i++) {
            StructField structField = structType.fields()[i];
            columnSetMetadata.addColumn(toColumnMetadata(structField));
        }
        return columnSetMetadata;
    }

    public static String[] getColumnNames(StructType structType)
    {
        String[] columns = new String[structType.length()];
        for (int i = 0; i < structType.length(); i++) {
            StructField structField = structType.fields()[i];
            columns[i] = structField.name();
        }
        return columns;
    }

    public static ColumnMetadata toColumnMetadata(StructField structField)
    {
        ColumnMetadata columnMetadata = new GeneralColumnMetadata(
                structField.name());
        columnMetadata.setType(toBaseDataType(structField.dataType()));
        // Entries are put straight into the map that getAllTags returns, and any metadata value
        // that is not Serializable fails the cast.
        Map<String, Serializable> allTags = columnMetadata.getAllTags();
        Iterator<Tuple2<String, Object>> it = structField
                .metadata().map().iterator();
        while (it.hasNext()) {
            Tuple2<String, Object> tuple = it.next();
            allTags.put(tuple._1(), (Serializable) tuple._2());
        }
        return columnMetadata;
    }

    public static DataType toBaseDataType(
            org.apache.spark.sql.types.DataType dataType)
    {
        // Composite types carry parameters, so they are matched with instanceof. Their element
        // types are converted recursively, so array<array<int>> becomes an Array of an Array of
        // INTEGER_TYPE.
        if (dataType instanceof ArrayType) {
            ArrayType arrayType = (ArrayType) dataType;
            DataType elementType = toBaseDataType(arrayType.elementType());
            return DataTypeUtils.createDataType(DataTypeName.Array,
                    new DataType[] { elementType }, null);
        }
        else if (dataType instanceof DecimalType) {
            DecimalType decimalType = (DecimalType) dataType;
            // The constructor is given the scale first and then the precision.
            return new BigDecimalType(decimalType.scale(),
                    decimalType.precision());
        }
        else if (dataType instanceof StructType) {
            // Nested fields are not kept; every struct collapses to the generic object type.
            return DataTypeUtils.OBJECT_TYPE;
        }
        else if (dataType instanceof MapType) {
            DataType[] elementTypes = new DataType[2];
            MapType mapType = (MapType) dataType;
            elementTypes[0] = toBaseDataType(mapType.keyType());
            elementTypes[1] = toBaseDataType(mapType.valueType());
            return DataTypeUtils.createDataType(DataTypeName.Map, elementTypes,
                    null);
        }
        else {
            // Simple Spark types are compared by identity against the DataTypes constants. Short
            // and Byte widen to INTEGER_TYPE, Date to TIMESTAMP_TYPE and CalendarInterval to
            // LONG_TYPE, so converting back gives IntegerType, TimestampType or LongType rather
            // than the original type.
            if (dataType == DataTypes.NullType) {
                return DataTypeUtils.NULL_TYPE;
            }
            else if (dataType == DataTypes.IntegerType) {
                return DataTypeUtils.INTEGER_TYPE;
            }
            else if (dataType == DataTypes.LongType) {
                return DataTypeUtils.LONG_TYPE;
            }
            else if (dataType == DataTypes.FloatType) {
                return DataTypeUtils.FLOAT_TYPE;
            }
            else if (dataType == DataTypes.DoubleType) {
                return DataTypeUtils.DOUBLE_TYPE;
            }
            else if (dataType == DataTypes.DateType) {
                return DataTypeUtils.TIMESTAMP_TYPE;
            }
            else if (dataType == DataTypes.ShortType) {
                return DataTypeUtils.INTEGER_TYPE;
            }
            else if (dataType == DataTypes.TimestampType) {
                return DataTypeUtils.TIMESTAMP_TYPE;
            }
            else if (dataType == DataTypes.BooleanType) {
                return DataTypeUtils.BOOLEAN_TYPE;
            }
            else if (dataType == DataTypes.BinaryType) {
                return DataTypeUtils.BINARY_TYPE;
            }
            else if (dataType == DataTypes.ByteType) {
                return DataTypeUtils.INTEGER_TYPE;
            }
            else if (dataType == DataTypes.CalendarIntervalType) {
                return DataTypeUtils.LONG_TYPE;
            }
            // Every Spark type not matched above, StringType included, maps to STRING_TYPE.
            return DataTypeUtils.STRING_TYPE;
        }
    }

    public static StructType toStructType(ColumnSetMetadata columnSetMetadata)
    {
        return toStructType(columnSetMetadata.getColumns(), null);
    }

    public static StructType toStructType(
            ColumnSetMetadata columnSetMetadata,
            Map<DataType, org.apache.spark.sql.types.DataType> typeMappings)
    {
        return toStructType(columnSetMetadata.getColumns(), typeMappings);
    }

    public static StructType toStructType(List<ColumnMetadata> columnMetadatas)
    {
        return toStructType(columnMetadatas, null);
    }

    /**
     * Builds one StructField per column in list order. typeMappings may be null, in which case
     * only the built-in mapping applies.
     */
    public static StructType toStructType(List<ColumnMetadata> columnMetadatas,
            Map<DataType, org.apache.spark.sql.types.DataType> typeMappings)
    {
        StructField[] structFields = new StructField[columnMetadatas.size()];
        int i = 0;
        for (ColumnMetadata columnMetadata : columnMetadatas) {
            structFields[i++] = SparkSchemaUtils.toStructField(columnMetadata,
                    typeMappings);
        }
        return new StructType(structFields);
    }

    public static StructField toStructField(ColumnMetadata columnMetadata)
    {
        return toStructField(columnMetadata, null);
    }

    public static StructField toStructField(ColumnMetadata columnMetadata,
            Map<DataType, org.apache.spark.sql.types.DataType> typeMappings)
    {
        String name = columnMetadata.getName();
        org.apache.spark.sql.types.DataType dataType = null;
        // A column without a type is treated as a group: its child columns become a nested
        // StructType, converted recursively with the same typeMappings.
        if (columnMetadata.getType() != null) {
            dataType = toSparkDataType(columnMetadata.getType(), typeMappings);
        }
        else {
            dataType = toStructType(columnMetadata.getChildColumns(),
                    typeMappings);
        }
        Metadata metadata = buildMetadata(columnMetadata.getAllTags());
        // Every field is marked nullable, whatever the column says.
        return new StructField(name, dataType, true, metadata);
    }

    /**
     * Only String, Boolean, Double and Long tag values are written. Any other value, such as an
     * Integer 5, is logged and left out, so it does not survive a round trip through
     * toColumnMetadata.
     */
    protected static Metadata buildMetadata(Map<String, Serializable> allTags)
    {
        MetadataBuilder metadataBuilder = new MetadataBuilder();
        for (Map.Entry<String, Serializable> entry : allTags.entrySet()) {
            Object v = entry.getValue();
            if (v instanceof String) {
                metadataBuilder.putString(entry.getKey(),
                        (String) entry.getValue());
            }
            else if (v instanceof Boolean) {
                metadataBuilder.putBoolean(entry.getKey(),
                        (Boolean) entry.getValue());
            }
            else if (v instanceof Double) {
                metadataBuilder.putDouble(entry.getKey(),
                        (Double) entry.getValue());
            }
            else if (v instanceof Long) {
                metadataBuilder.putLong(entry.getKey(),
                        (Long) entry.getValue());
            }
            else {
                logger.warn(String.format("Unsupported class '%s'!",
                        v.getClass().getName()));
            }
        }
        return metadataBuilder.build();
    }

    public static org.apache.spark.sql.types.DataType toSparkDataType(
            DataType dataType)
    {
        return toSparkDataType(dataType, null);
    }

    public static org.apache.spark.sql.types.DataType toSparkDataType(
            DataType dataType,
            Map<DataType, org.apache.spark.sql.types.DataType> typeMappings)
    {
        // A null base type maps to null instead of throwing.
        if (dataType == null) {
            return null;
        }
        // A mapping entry, looked up with Map.get, takes precedence over every built-in rule
        // below.
        if (typeMappings != null) {
            org.apache.spark.sql.types.DataType sparkType = typeMappings
                    .get(dataType);
            if (sparkType != null) {
                return sparkType;
            }
        }

        // The built-in constants are compared by identity, so a separate but equal instance does
        // not match here and falls through to the later checks.
        if (dataType == DataTypeUtils.NULL_TYPE) {
            return DataTypes.NullType;
        }
        else if (dataType == DataTypeUtils.INTEGER_TYPE) {
            return DataTypes.IntegerType;
        }
        else if (dataType == DataTypeUtils.LONG_TYPE) {
            return DataTypes.LongType;
        }
        else if (dataType == DataTypeUtils.FLOAT_TYPE) {
            return DataTypes.FloatType;
        }
        else if (dataType == DataTypeUtils.DOUBLE_TYPE) {
            return DataTypes.DoubleType;
        }
        else if (dataType == DataTypeUtils.TIMESTAMP_TYPE) {
            return DataTypes.TimestampType;
        }
        else if (dataType == DataTypeUtils.BOOLEAN_TYPE) {
            return DataTypes.BooleanType;
        }
        else if (dataType == DataTypeUtils.BINARY_TYPE) {
            return DataTypes.BinaryType;
        }
        else if (dataType == DataTypeUtils.STRING_TYPE) {
            return DataTypes.StringType;
        }
        else if (dataType.getName().equals(DataTypeName.BigDecimal)) {
            return DataTypes.createDecimalType(dataType.getPrecision(),
                    dataType.getScale());
        }
        else if (dataType instanceof org.gardavan.base.types.ArrayType) {
            org.gardavan.base.types.ArrayType arrayType = (org.gardavan.base.types.ArrayType) dataType;
            // Element, key and value types are converted by the overload without typeMappings, so
            // a mapping applies only at the top level of an array or map.
            org.apache.spark.sql.types.DataType elementType = toSparkDataType(
                    arrayType.getParameterizedTypes()[0]);
            return DataTypes.createArrayType(elementType);
        }
        else if (dataType instanceof org.gardavan.base.types.MapType) {
            org.gardavan.base.types.MapType mapType = (org.gardavan.base.types.MapType) dataType;
            org.apache.spark.sql.types.DataType keyType = toSparkDataType(
                    mapType.getParameterizedTypes()[0]);
            org.apache.spark.sql.types.DataType valueType = toSparkDataType(
                    mapType.getParameterizedTypes()[1]);
            return DataTypes.createMapType(keyType, valueType);
        }
        else if (dataType instanceof org.gardavan.base.types.StructType) {
            return toStructType((org.gardavan.base.types.StructType) dataType,
                    typeMappings);
        }
        else if (dataType instanceof ObjectType) {
            return toObjectType((ObjectType) dataType);
        }
        // Reached by any base type that none of the rules above cover.
        throw new UnsupportedOperationException(String.format(
                "Unsupported dataType '%s'!", dataType.getName().name()));
    }

    protected static org.apache.spark.sql.types.ObjectType toObjectType(
            ObjectType objectType)
    {
        try {
            // The declaration name must be a class that Class.forName can load; otherwise the
            // failure is rethrown as an OperationRuntimeException.
            return new org.apache.spark.sql.types.ObjectType(
                    Class.forName(objectType.getDeclarationName()));
        }
        catch (ClassNotFoundException e) {
            throw new OperationRuntimeException("Create object type failed!",
                    e);
        }
    }

    protected static org.apache.spark.sql.types.StructType toStructType(
            org.gardavan.base.types.StructType structType,
            Map<DataType, org.apache.spark.sql.types.DataType> typeMappings)
    {
        org.apache.spark.sql.types.StructField[] structFields = new org.apache.spark.sql.types.StructField[structType
                .getTypeFields().length];
        int i = 0;
        for (TypeField typeField : structType.getTypeFields()) {
            // Field types are converted without typeMappings, and each field gets nullable true
            // and empty metadata, so overrides do not reach nested fields.
            org.apache.spark.sql.types.DataType dataType = SparkSchemaUtils
                    .toSparkDataType(typeField.getType());
            org.apache.spark.sql.types.StructField structField = DataTypes
                    .createStructField(typeField.getName(), dataType, true,
                            Metadata.empty());
            structFields[i++] = structField;
        }
        return DataTypes.createStructType(structFields);
    }

}
