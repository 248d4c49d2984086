/*
 * Spark user-defined type that passes any Java object through unchanged: serialize and deserialize
 * return their argument, and storage is an ObjectType over Object.
 */
package org.gardavan.gosooz.udt;

import org.apache.spark.sql.types.DataType;
import org.apache.spark.sql.types.ObjectType;
import org.apache.spark.sql.types.UserDefinedType;

public class GenericObjectUDT extends UserDefinedType
{
    @Override
    public DataType sqlType()
    {
        return new ObjectType(Object.class);
    }

    @Override
    public Object serialize(Object obj)
    {
        return obj;
    }

    @Override
    public Object deserialize(Object datum)
    {
        return datum;
    }

    @Override
    public Class userClass()
    {
        return Object.class;
    }
}
