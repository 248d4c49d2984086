// Stand-in for the platform library org.gardavan.base.types, which can't be had: only the members gosooz calls.
package org.gardavan.base.types;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The shared simple types, and value conversion by type name: datetime values become
 * java.sql.Timestamp, the others the Java type of their name.
 */
public abstract class DataTypeUtils {
    public static final DataType NULL_TYPE = new DataType(DataTypeName.Null);
    public static final DataType BOOLEAN_TYPE = new DataType(DataTypeName.Boolean);
    public static final DataType INTEGER_TYPE = new DataType(DataTypeName.Integer);
    public static final DataType LONG_TYPE = new DataType(DataTypeName.Long);
    public static final DataType FLOAT_TYPE = new DataType(DataTypeName.Float);
    public static final DataType DOUBLE_TYPE = new DataType(DataTypeName.Double);
    public static final DataType STRING_TYPE = new DataType(DataTypeName.String);
    public static final DataType TIMESTAMP_TYPE = new DataType(DataTypeName.Datetime);
    public static final DataType BINARY_TYPE = new DataType(DataTypeName.Binary);
    public static final DataType OBJECT_TYPE = new ObjectType("java.lang.Object");

    public static DataType createDataType(DataTypeName name, DataType[] parameterizedTypes,
            TypeField[] typeFields) {
        switch (name) {
        case Array:
            return new ArrayType(parameterizedTypes);
        case Map:
            return new MapType(parameterizedTypes);
        case Struct:
            return new StructType(typeFields);
        case BigDecimal:
            return new BigDecimalType(0, 38);
        case Null:
            return NULL_TYPE;
        case Boolean:
            return BOOLEAN_TYPE;
        case Integer:
            return INTEGER_TYPE;
        case Long:
            return LONG_TYPE;
        case Float:
            return FLOAT_TYPE;
        case Double:
            return DOUBLE_TYPE;
        case String:
            return STRING_TYPE;
        case Datetime:
            return TIMESTAMP_TYPE;
        case Binary:
            return BINARY_TYPE;
        default:
            return OBJECT_TYPE;
        }
    }

    public static int intValue(Object obj) {
        if (obj instanceof Number) {
            return ((Number) obj).intValue();
        }
        return Integer.parseInt(obj.toString().trim());
    }

    public static Object createObject(String data, DataTypeName name, String format) {
        return convertTo(data, name, format);
    }

    public static Object convertTo(Object obj, DataTypeName name, String format) {
        if (obj == null) {
            return null;
        }
        switch (name) {
        case Boolean:
            return obj instanceof Boolean ? obj : Boolean.valueOf(obj.toString().trim());
        case Integer:
            return obj instanceof Number ? ((Number) obj).intValue() : Integer.valueOf(obj.toString().trim());
        case Long:
            return obj instanceof Number ? ((Number) obj).longValue() : Long.valueOf(obj.toString().trim());
        case Float:
            return obj instanceof Number ? ((Number) obj).floatValue() : Float.valueOf(obj.toString().trim());
        case Double:
            return obj instanceof Number ? ((Number) obj).doubleValue() : Double.valueOf(obj.toString().trim());
        case BigDecimal:
            return obj instanceof BigDecimal ? obj : new BigDecimal(obj.toString().trim());
        case Datetime:
            return convert2SqlDatetime(obj, format);
        case String:
            if (obj instanceof Date && format != null) {
                return new SimpleDateFormat(format).format((Date) obj);
            }
            return obj.toString();
        case Binary:
            return obj instanceof String ? ((String) obj).getBytes(StandardCharsets.UTF_8) : obj;
        default:
            return obj;
        }
    }

    public static Timestamp convert2SqlDatetime(Object obj, String format) {
        if (obj == null) {
            return null;
        }
        if (obj instanceof Timestamp) {
            return (Timestamp) obj;
        }
        if (obj instanceof Date) {
            return new Timestamp(((Date) obj).getTime());
        }
        if (obj instanceof Number) {
            return new Timestamp(((Number) obj).longValue());
        }
        return createSqlDatetime(obj.toString(), format);
    }

    /** Without a format the text is read as yyyy-MM-dd[ HH:mm:ss[.f...]]. */
    public static Timestamp createSqlDatetime(String data, String format) {
        String text = data.trim();
        try {
            if (format != null) {
                return new Timestamp(new SimpleDateFormat(format).parse(text).getTime());
            }
            if (text.length() == 10) {
                return new Timestamp(new SimpleDateFormat("yyyy-MM-dd").parse(text).getTime());
            }
            return Timestamp.valueOf(text);
        } catch (ParseException e) {
            throw new IllegalArgumentException(String.format("Invalid datetime '%s'!", data), e);
        }
    }
}
