/*
 * Merges several data pointers of one kind into a single pointer. union dispatches on the first
 * pointer's type to a per-kind helper. Each helper folds the list left to right with that kind's
 * union or addAll, then wraps the result in a new GosoozDataPointer that carries the first
 * pointer's column set metadata. An empty list yields null, and a single pointer is returned as it
 * is, without being wrapped. unionDataSets applies the same fold to bare RDDs.
 */
package org.gardavan.gosooz.util;

import java.util.List;

import org.apache.spark.api.java.JavaRDD;
import org.apache.spark.sql.Dataset;
import org.apache.spark.sql.Row;
import org.apache.spark.streaming.api.java.JavaDStream;
import org.gardavan.datax.sd.GeneralRowSet;
import org.gardavan.datax.sd.RowSet;
import org.gardavan.gosooz.GosoozDataPointer;
import org.gardavan.gosooz.GosoozDataPointerType;

public abstract class SparkOperatorHelper
{
    public static GosoozDataPointer union(
            List<GosoozDataPointer> gosoozDataPointers)
    {
        // Callers must be ready for a null result when the list is empty.
        if (gosoozDataPointers.size() == 0) {
            return null;
        }
        if (gosoozDataPointers.size() == 1) {
            return gosoozDataPointers.get(0);
        }

        // Only the first pointer's type is checked; the list is taken to hold pointers of one
        // kind. Any type other than dataset, stream or table takes the row set path.
        GosoozDataPointerType pointerType = gosoozDataPointers.get(0)
                .getPointerType();
        if (pointerType == GosoozDataPointerType.DATASET) {
            return unionDataSetPointers(gosoozDataPointers);
        }
        else if (pointerType == GosoozDataPointerType.DATASTREAM) {
            return unionDataStreamPointers(gosoozDataPointers);
        }
        else if (pointerType == GosoozDataPointerType.TABLE) {
            return unionTablePointers(gosoozDataPointers);
        }
        else {
            return unionRowSetPointers(gosoozDataPointers);
        }
    }

    /**
     * Left fold: for pointers A, B and C the result is A.union(B).union(C), and duplicates are
     * kept, as RDD union does.
     */
    protected static GosoozDataPointer unionDataSetPointers(
            List<GosoozDataPointer> gosoozDataPointers)
    {
        JavaRDD dataPointer = null;
        for (GosoozDataPointer gosoozDataPointer : gosoozDataPointers) {
            if (dataPointer == null) {
                dataPointer = gosoozDataPointer.getDataSet();
            }
            else {
                dataPointer = dataPointer
                        .union(gosoozDataPointer.getDataSet());
            }
        }

        return new GosoozDataPointer(
                gosoozDataPointers.get(0).getColumnSetMetadata(), dataPointer);
    }

    /**
     * The same fold is applied to the streams, and only the first pointer's metadata describes the
     * merged stream.
     */
    protected static GosoozDataPointer unionDataStreamPointers(
            List<GosoozDataPointer> gosoozDataPointers)
    {
        JavaDStream dataPointer = null;
        for (GosoozDataPointer gosoozDataPointer : gosoozDataPointers) {
            if (dataPointer == null) {
                dataPointer = gosoozDataPointer.getDataStream();
            }
            else {
                dataPointer = dataPointer
                        .union(gosoozDataPointer.getDataStream());
            }
        }

        return new GosoozDataPointer(
                gosoozDataPointers.get(0).getColumnSetMetadata(), dataPointer);
    }

    /**
     * Dataset.union matches columns by position, not by name, so every table needs the same column
     * order as the first, whose metadata labels the result.
     */
    protected static GosoozDataPointer unionTablePointers(
            List<GosoozDataPointer> gosoozDataPointers)
    {
        Dataset<Row> dataPointer = null;
        for (GosoozDataPointer gosoozDataPointer : gosoozDataPointers) {
            if (dataPointer == null) {
                dataPointer = gosoozDataPointer.getTable();
            }
            else {
                dataPointer = dataPointer.union(gosoozDataPointer.getTable());
            }
        }

        return new GosoozDataPointer(
                gosoozDataPointers.get(0).getColumnSetMetadata(), dataPointer);
    }

    /**
     * The first input's row set is not the one appended to. A new GeneralRowSet takes its name and
     * column metadata, and then the rows of every input, the first included, are added in list
     * order.
     */
    protected static GosoozDataPointer unionRowSetPointers(
            List<GosoozDataPointer> gosoozDataPointers)
    {
        RowSet dataPointer = null;
        for (GosoozDataPointer gosoozDataPointer : gosoozDataPointers) {
            if (dataPointer == null) {
                dataPointer = gosoozDataPointer.getRowSet();
                dataPointer = new GeneralRowSet(dataPointer.getName(),
                        dataPointer.getColumnSetMetadata());
                dataPointer.addAll(gosoozDataPointer.getRowSet());
            }
            else {
                dataPointer.addAll(gosoozDataPointer.getRowSet());
            }
        }

        return new GosoozDataPointer(
                gosoozDataPointers.get(0).getColumnSetMetadata(), dataPointer);
    }

    /**
     * Works on bare RDDs: it returns null for an empty list, the only element for a list of one,
     * and otherwise the left-fold union.
     */
    public static JavaRDD unionDataSets(List<JavaRDD> dataSetList)
    {
        if (dataSetList.size() == 0) {
            return null;
        }
        if (dataSetList.size() == 1) {
            return dataSetList.get(0);
        }

        JavaRDD dataPointer = null;
        for (JavaRDD dataSet : dataSetList) {
            if (dataPointer == null) {
                dataPointer = dataSet;
            }
            else {
                dataPointer = dataPointer.union(dataSet);
            }
        }
        return dataPointer;
    }

}
