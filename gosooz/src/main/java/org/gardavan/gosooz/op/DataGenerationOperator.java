/*
 * A source operator that makes up rows for testing a flow. presetAttributes reads the row count,
 * an optional generator class name and a delay per row, and operatorInitialize then chooses the
 * generator. operatorExecute asks the generator for rows, turns them into a DataFrame with the
 * generator's schema and sends it to the output port with the generator's column metadata. A
 * custom generator must describe the same columns in the same order in both its schema and its
 * metadata.
 */
package org.gardavan.gosooz.op;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.spark.sql.Dataset;
import org.apache.spark.sql.Row;
import org.apache.spark.sql.RowFactory;
import org.apache.spark.sql.types.DataTypes;
import org.apache.spark.sql.types.Metadata;
import org.apache.spark.sql.types.StructField;
import org.apache.spark.sql.types.StructType;
import org.gardavan.base.types.DataType;
import org.gardavan.base.types.DataTypeUtils;
import org.gardavan.configx.parameter.GroupParameter;
import org.gardavan.datax.sd.ColumnMetadata;
import org.gardavan.datax.sd.ColumnSetMetadata;
import org.gardavan.datax.sd.GeneralColumnMetadata;
import org.gardavan.datax.sd.GeneralColumnSetMetadata;
import org.gardavan.datax.sd.RowSet;
import org.gardavan.flowx.annotation.Port;
import org.gardavan.flowx.metadata.FlowNodeMetadata;
import org.gardavan.flowx.node.FlowNode;
import org.gardavan.flowx.node.FlowPort;
import org.gardavan.gosooz.engine.EngineContext;
import org.gardavan.sengee.annotation.OpDefiner;
import org.gardavan.sengee.exception.OperationRuntimeException;

@OpDefiner(name = "DataGenerator", type = "Debug", version = "1.0",
        computionFramework = "sparkBatch",
        inputPorts = {},
        outputPorts = @Port(name = "outport", flowDataType = "/"))
public class DataGenerationOperator extends BaseInputOperator {
    // presetAttributes replaces this with the size parameter, which defaults to 1000.
    protected int size = 10000;

    protected String generatorClazz;

    protected DataGenerator dataGenerator;

    // Milliseconds to sleep after each generated row; only the built-in generator uses it.
    protected int interval = 0;

    public DataGenerationOperator(FlowNodeMetadata operatorMetadata, FlowNode parent, EngineContext engineContext) {
        super(operatorMetadata, parent, engineContext);
    }

    @Override
    protected void presetAttributes(GroupParameter groupParameter) {
        size = groupParameter.getParameterValueAsInt("size", 1000);
        generatorClazz = groupParameter.getParameterValue("generator", "");
        interval = groupParameter.getParameterValueAsInt("interval", 0);
    }

    @Override
    protected void operatorExecute() {
        List<Row> rows = dataGenerator.generate(size);
        Dataset<Row> dataset = getEngineContext().getContext()
                .createDataFrame(rows, dataGenerator.getSchema());
        writeTo(outputPort, dataGenerator.getColumnSetMetadata(), dataset);
    }

    @Override
    protected void operatorInitialize(Map<FlowPort, RowSet> resMap) {
        // Relies on presetAttributes having set generatorClazz; an empty name selects the built-in
        // generator.
        if (generatorClazz.isEmpty()) {
            this.dataGenerator = new InnerDataGenerator(interval);
        } else {
            try {
                // A named class must be on the classpath, implement DataGenerator and have an
                // accessible no-argument constructor. Any failure is wrapped in
                // OperationRuntimeException, and the interval parameter is not passed to such a
                // class.
                Class clazz = Class.forName(generatorClazz);
                this.dataGenerator = (DataGenerator) clazz.newInstance();
            } catch (Exception e) {
                throw new OperationRuntimeException(e);
            }
        }
    }

    public static interface DataGenerator {
        ColumnSetMetadata getColumnSetMetadata();

        StructType getSchema();

        List<Row> generate(int size);
    }

    protected static class InnerDataGenerator implements DataGenerator {
        private ColumnSetMetadata columnSetMetadata;

        private StructType schema;

        private int interval = 0;

        public InnerDataGenerator(int interval) {
            this.interval = interval;
            // The metadata and the Spark schema are built side by side with the same names and
            // order: col1 integer, col2 string.
            this.columnSetMetadata = new GeneralColumnSetMetadata("/");
            this.columnSetMetadata.addColumn(createColumn("col1", DataTypeUtils.INTEGER_TYPE));
            this.columnSetMetadata.addColumn(createColumn("col2", DataTypeUtils.STRING_TYPE));
            StructField[] structFields = new StructField[2];
            structFields[0] = new StructField("col1", DataTypes.IntegerType, true, Metadata.empty());
            structFields[1] = new StructField("col2", DataTypes.StringType, true, Metadata.empty());
            this.schema = new StructType(structFields);
        }

        protected ColumnMetadata createColumn(String name,
                                              DataType dataType) {
            GeneralColumnMetadata columnMetadata = new GeneralColumnMetadata(name);
            columnMetadata.setType(dataType);
            return columnMetadata;
        }

        @Override
        public ColumnSetMetadata getColumnSetMetadata() {
            return columnSetMetadata;
        }

        @Override
        public StructType getSchema() {
            return schema;
        }

        @Override
        public List<Row> generate(int size) {
            List<Row> rows = new LinkedList<>();
            for (int i = 0; i < size; i++) {
                // Row i holds i and "data" followed by i mod 10, because % is applied before
                // string concatenation; for example, i = 23 gives (23, "data3").
                Row row = RowFactory.create(i, "data" + i % 10);
                rows.add(row);
                try {
                    // A positive interval stretches generation to about size times interval
                    // milliseconds, so 1000 rows at 5 ms take about five seconds. A negative
                    // interval makes Thread.sleep throw IllegalArgumentException.
                    Thread.sleep(interval);
                } catch (InterruptedException e) {
                    // On interrupt the flag is restored and the loop stops, returning the rows
                    // made so far, including the current one.
                    Thread.currentThread().interrupt();
                    break;
                }
            }
            return rows;
        }
    }
}
