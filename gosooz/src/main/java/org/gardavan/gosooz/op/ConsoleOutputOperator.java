/*
 * A debug sink that prints every incoming row to standard output. outputData chooses the path by
 * pointer type. A table is collected to the driver and printed with its column metadata, and a row
 * set is printed row by row with the operator alias in front. Any other type is refused with
 * UnsupportedOperationException. No parameters are read and no setup is done.
 */
package org.gardavan.gosooz.op;

import java.io.Serializable;
import java.util.Map;

import org.apache.spark.sql.Column;
import org.apache.spark.sql.Dataset;
import org.apache.spark.sql.Row;
import org.gardavan.configx.parameter.GroupParameter;
import org.gardavan.datax.sd.ColumnMetadata;
import org.gardavan.datax.sd.ColumnSetMetadata;
import org.gardavan.datax.sd.RowSet;
import org.gardavan.flowx.annotation.Port;
import org.gardavan.flowx.metadata.FlowNodeMetadata;
import org.gardavan.flowx.node.FlowNode;
import org.gardavan.flowx.node.FlowPort;
import org.gardavan.gosooz.GosoozDataPointer;
import org.gardavan.gosooz.GosoozDataPointerType;
import org.gardavan.gosooz.engine.EngineContext;
import org.gardavan.sengee.annotation.OpDefiner;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@OpDefiner(name = "ConsoleOutput", type = "Debug", version = "1.0",
        computionFramework = "sparkBatch",
        inputPorts = @Port(name = "inport", flowDataType = "/", option = false),
        outputPorts = {})
public class ConsoleOutputOperator extends BaseOutputOperator {

    private static Logger logger = LoggerFactory.getLogger(ConsoleOutputOperator.class);

    public ConsoleOutputOperator(FlowNodeMetadata operatorMetadata, FlowNode parent, EngineContext engineContext) {
        super(operatorMetadata, parent, engineContext);
    }

    @Override
    protected void presetAttributes(GroupParameter groupParameter) {
    }

    @Override
    protected void operatorInitialize(Map<FlowPort, RowSet> resMap) {
    }

    @Override
    protected void outputData(GosoozDataPointer gosoozDataPointer) {
        if (gosoozDataPointer.getPointerType() == GosoozDataPointerType.TABLE) {
            Dataset dataSet = gosoozDataPointer.getTable();
            String[] cols = dataSet.columns();
            // All columns are selected again by name in their current order, so the dataset keeps
            // the same columns in the same order.
            Column[] columns = new Column[cols.length];
            for (int i = 0; i < cols.length; i++) {
                columns[i] = dataSet.col(cols[i]);
            }
            dataSet = dataSet.select(columns);
            dataSet.take(1);
            printDataSet(gosoozDataPointer.getColumnSetMetadata(), dataSet);
        } else if (gosoozDataPointer.getPointerType() == GosoozDataPointerType.ROWSET) {
            printRowSet(gosoozDataPointer.getRowSet());
        } else {
            throw new UnsupportedOperationException(String.format("Unsupported data type '%s'!",
                    gosoozDataPointer.getPointerType().name()));
        }
    }

    protected void printRowSet(RowSet rowSet) {
        // Each line looks like "alias: col1:1,col2:data1". Values are paired with metadata columns
        // by position, so a row with fewer fields than the metadata has columns throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < rowSet.getRowsCount(); i++) {
            Serializable[] row = rowSet.getRow(i);
            StringBuffer sbuf = new StringBuffer();
            sbuf.append(alias);
            sbuf.append(": ");
            int j = 0;
            for (ColumnMetadata column : rowSet.getColumnSetMetadata().getColumns()) {
                if (j != 0) {
                    sbuf.append(',');
                }
                sbuf.append(column.getName());
                sbuf.append(':');
                sbuf.append(row[j++]);
            }
            System.out.println(sbuf.toString());
        }
    }

    protected void printDataSet(ColumnSetMetadata columnSetMetadata, Dataset<Row> dataSet) {
        try {
            // collect brings all rows to the driver before anything is printed.
            Row[] rows = (Row[]) dataSet.collect();
            for (Row row : rows) {
                StringBuilder sbud = new StringBuilder();
                int i = 0;
                // Metadata column i is printed with row field i, giving lines such as
                // "col1:1;col2:data1". This relies on the metadata listing columns in the same
                // order as the dataset.
                for (ColumnMetadata columnMetadata : columnSetMetadata.getColumns()) {
                    if (i != 0) {
                        sbud.append(";");
                    }
                    sbud.append(columnMetadata.getName());
                    sbud.append(":");
                    sbud.append(row.get(i++));
                }
                System.out.println(sbud.toString());
            }

        } catch (Exception e) {
            // Any failure, such as having more metadata columns than row fields, is only printed,
            // and the remaining rows are not written.
            e.printStackTrace();
        }
    }
}
