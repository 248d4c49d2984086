/*
 * Spark map step that turns each flat input row into a structured Row through a shared structure
 * data setter. When output mapping pairs exist, each entry computes a value from the whole row and
 * the value is set at the pair's path. Otherwise column i is set at the path in columnNames[i].
 * The setter is reused across rows, so each row ends by reading the built object and then
 * resetting the setter. The result is cast to Row, so the setter must produce a Row.
 */
package org.gardavan.gosooz.op.func;

import java.util.List;

import org.apache.spark.api.java.function.MapFunction;
import org.apache.spark.sql.Row;
import org.gardavan.base.lang.Pair;
import org.gardavan.sengee.datax.mapper.OutputColumnMappingEntry;
import org.gardavan.sengee.datax.setter.StructureDataSetter;

import scala.reflect.ClassManifestFactory;

public abstract class SemiStructureMapFunction implements MapFunction<Row, Row>
{
    protected String[] columnNames = null;
    protected StructureDataSetter dataSetter;
    protected List<Pair<String, OutputColumnMappingEntry>> outputColumnMappingPairs;

    public SemiStructureMapFunction(StructureDataSetter dataSetter,
                                    List<Pair<String, OutputColumnMappingEntry>> outputColumnMappingPairs,
                                    String[] columnNames)
    {
        this.dataSetter = dataSetter;
        this.outputColumnMappingPairs = outputColumnMappingPairs;
        this.columnNames = columnNames;
    }

    @Override
    public Row call(Row row) throws Exception
    {
        // The row's Scala sequence is copied into a plain Object array for the mapping entries and
        // setter.
        Object[] data = (Object[]) row.toSeq()
                .toArray(ClassManifestFactory.classType(Object.class));
        Object obj = null;
        // The mapping list must not be null; an empty list selects the plain column-path copy.
        if (outputColumnMappingPairs.size() > 0) {
            obj = this.mapping2Object(data);
        } else {
            obj = this.toObject(data);
        }
        return (Row) obj;
    }

    protected Object mapping2Object(Object[] row)
    {
        for (Pair<String, OutputColumnMappingEntry> pair : outputColumnMappingPairs) {
            // Each entry sees the full input row, so one output field may combine several input
            // columns.
            Object obj = pair.getValue().calc(row);
            dataSetter.setField(pair.getKey(), obj);
        }
        Object obj = dataSetter.getStructureObject();
        // Resetting after reading the object makes the next row start filling from the first slot
        // of every struct.
        dataSetter.reset();
        return obj;
    }

    protected Object toObject(Object[] row)
    {
        // columnNames needs at least as many entries as the row has values, and in the order the
        // setter expects to fill slots.
        for (int i = 0; i < row.length; i++) {
            // add data into the structure according to the columnPath
            dataSetter.setField(columnNames[i], row[i]);
        }
        Object obj = dataSetter.getStructureObject();
        dataSetter.reset();
        return obj;
    }
}
