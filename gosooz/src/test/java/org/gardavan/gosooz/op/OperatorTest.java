package org.gardavan.gosooz.op;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.apache.spark.sql.Row;
import org.apache.spark.sql.RowFactory;
import org.apache.spark.sql.types.DataTypes;
import org.apache.spark.sql.types.StructType;
import org.gardavan.base.types.DataTypeUtils;
import org.gardavan.configx.parameter.GroupParameter;
import org.gardavan.datax.sd.ColumnSetMetadata;
import org.gardavan.datax.sd.GeneralColumnMetadata;
import org.gardavan.datax.sd.GeneralColumnSetMetadata;
import org.gardavan.datax.sd.GeneralRowSet;
import org.gardavan.datax.sd.RowSet;
import org.gardavan.flowx.metadata.FlowNodeMetadata;
import org.gardavan.flowx.node.FlowNode;
import org.gardavan.flowx.node.FlowPort;
import org.gardavan.flowx.util.FlowMetadataUtils;
import org.gardavan.gosooz.GosoozDataPointer;
import org.gardavan.gosooz.engine.EngineContext;
import org.gardavan.gosooz.engine.GosoozRunningEngineTest;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

public class OperatorTest {
	static final String OP = "org.gardavan.gosooz.op.";

	@BeforeAll
	public static void startSpark() {
		GosoozRunningEngineTest.startSpark();
	}

	static String node(String id, String clazz, String body) {
		return String.format("<node id=\"%s\" class=\"%s\">%s</node>", id, clazz, body);
	}

	static String port(String name, String type, String flowDataType) {
		return String.format("<port name=\"%s\" type=\"%s\" flowDataType=\"%s\"/>", name, type, flowDataType);
	}

	static FlowNodeMetadata metadata(String body) throws Exception {
		return FlowMetadataUtils.loadFlowNodeMetadataFromString(node("op1", "x", body));
	}

	@Test
	public void namedGeneratorClassIsUsed() throws Exception {
		String graph = node("p", OP + "ProcessOperator",
				node("g", OP + "DataGenerationOperator", "<parameter name=\"size\" value=\"2\"/>"
						+ "<parameter name=\"generator\" value=\"" + OP + "OperatorTest$SquareGenerator\"/>"
						+ port("outport", "OUTPUT", "/"))
						+ node("c", OP + "ConsoleOutputOperator", port("inport", "INPUT", "/"))
						+ "<connection from=\"g.outport\" to=\"c.inport\"/>");
		assertEquals(Arrays.asList("square:0", "square:1"), GosoozRunningEngineTest.run(graph));
	}

	@Test
	public void portChecksThrow() throws Exception {
		FlowNodeMetadata withInput = metadata(port("in", "INPUT", "/") + port("out", "OUTPUT", "/"));
		IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
				() -> new DataGenerationOperator(withInput, null, null));
		assertTrue(e.getMessage().contains("should has no input port"));
		assertThrows(IllegalArgumentException.class, () -> new DataGenerationOperator(metadata(""), null, null));

		assertThrows(IllegalArgumentException.class,
				() -> new Reader(metadata(port("out", "OUTPUT", "/")), null, null));
		assertThrows(IllegalArgumentException.class, () -> new Reader(
				metadata(port("in", "INPUT", "/") + port("o1", "OUTPUT", "/") + port("o2", "OUTPUT", "/")), null, null));

		assertThrows(IllegalArgumentException.class, () -> new ConsoleOutputOperator(
				metadata(port("in1", "INPUT", "/") + port("in2", "INPUT", "/")), null, null));
		assertThrows(IllegalArgumentException.class, () -> new ConsoleOutputOperator(
				metadata(port("in1", "INPUT", "/") + port("out", "OUTPUT", "/")), null, null));
		new ConsoleOutputOperator(metadata(port("in1", "INPUT", "/") + port("res", "INPUT", "/res")), null, null);

		e = assertThrows(IllegalArgumentException.class, () -> new DataGenerationOperator(
				metadata(port("p1", "OUTPUT", "/pazo") + port("p2", "OUTPUT", "/pazo")), null, null));
		assertTrue(e.getMessage().contains("more than 1 pazOut"));
	}

	@Test
	public void resourcePortRowsReachOperatorInitialize() throws Exception {
		String graph = node("p", OP + "ProcessOperator",
				node("rows", OP + "OperatorTest$RowsInput", port("out", "OUTPUT", "/"))
						+ node("sink", OP + "OperatorTest$ResourceSink", port("res", "INPUT", "/res"))
						+ "<connection from=\"rows.out\" to=\"sink.res\"/>");
		GosoozRunningEngineTest.run(graph);
		assertEquals(Arrays.asList("a", "b"), ResourceSink.resources);
	}

	@Test
	public void streamReaderReportsIOAction() throws Exception {
		String graph = node("p", OP + "ProcessOperator", node("r", OP + "OperatorTest$FileReader",
				port("in", "INPUT", "/") + port("out", "OUTPUT", "/")));
		assertEquals(Arrays.asList("notifyIOFinished INPUT task=task1 operator=r(r) from=null "
				+ "entity=[FILE csv /data/in.csv] count=-1 size=-1"), GosoozRunningEngineTest.run(graph));
	}

	public static class FileReader extends BaseStreamReaderOperator {
		public FileReader(FlowNodeMetadata metadata, FlowNode parent, EngineContext engineContext) {
			super(metadata, parent, engineContext);
		}

		protected GosoozInputStreamEntry getInputStreamEntry() {
			GosoozInputStreamEntry entry = new GosoozInputStreamEntry("in.csv");
			entry.setOriginalPath("/data/in.csv");
			return entry;
		}

		protected GosoozInputStreamEntry trans2InputStreamEntry(Object[] row, Map<String, Object> dataContext) {
			return new GosoozInputStreamEntry((String) row[0]);
		}

		protected GosoozDataPointer read(List<GosoozInputStreamEntry> inputStreamEntries) {
			return new GosoozDataPointer(new GeneralColumnSetMetadata("/"), inputStreamEntries);
		}

		protected String getEntityType() {
			return "csv";
		}

		protected void presetAttributes(GroupParameter parameters) {
		}

		protected void operatorInitialize(Map<FlowPort, RowSet> resMap) {
		}
	}

	public static class SquareGenerator implements DataGenerationOperator.DataGenerator {
		@Override
		public ColumnSetMetadata getColumnSetMetadata() {
			ColumnSetMetadata columnSetMetadata = new GeneralColumnSetMetadata("/");
			GeneralColumnMetadata column = new GeneralColumnMetadata("square");
			column.setType(DataTypeUtils.INTEGER_TYPE);
			columnSetMetadata.addColumn(column);
			return columnSetMetadata;
		}

		@Override
		public StructType getSchema() {
			return new StructType().add("square", DataTypes.IntegerType);
		}

		@Override
		public List<Row> generate(int size) {
			return IntStream.range(0, size).mapToObj(i -> RowFactory.create(i * i)).collect(Collectors.toList());
		}
	}

	public static class Reader extends BaseReaderOperator {
		public Reader(FlowNodeMetadata metadata, FlowNode parent, EngineContext engineContext) {
			super(metadata, parent, engineContext);
		}

		protected GosoozDataPointer readIn(GosoozDataPointer gosoozDataPointer) {
			return gosoozDataPointer;
		}

		protected void presetAttributes(GroupParameter parameters) {
		}

		protected void operatorInitialize(Map<FlowPort, RowSet> resMap) {
		}
	}

	public static class RowsInput extends BaseInputOperator {
		public RowsInput(FlowNodeMetadata metadata, FlowNode parent, EngineContext engineContext) {
			super(metadata, parent, engineContext);
		}

		protected void operatorExecute() {
			ColumnSetMetadata columnSetMetadata = new GeneralColumnSetMetadata("/res");
			columnSetMetadata.addColumn(new GeneralColumnMetadata("name"));
			RowSet rowSet = new GeneralRowSet("rows", columnSetMetadata);
			rowSet.addRow(new Serializable[] { "a" });
			rowSet.addRow(new Serializable[] { "b" });
			writeTo(outputPort, columnSetMetadata, rowSet);
		}

		protected void presetAttributes(GroupParameter parameters) {
		}

		protected void operatorInitialize(Map<FlowPort, RowSet> resMap) {
		}
	}

	public static class ResourceSink extends BaseOutputOperator {
		static List<Serializable> resources;

		public ResourceSink(FlowNodeMetadata metadata, FlowNode parent, EngineContext engineContext) {
			super(metadata, parent, engineContext);
		}

		protected void operatorInitialize(Map<FlowPort, RowSet> resMap) {
			resources = resMap.values().iterator().next().getRows().stream().map(row -> row[0])
					.collect(Collectors.toList());
		}

		protected void outputData(GosoozDataPointer gosoozDataPointer) {
		}

		protected void presetAttributes(GroupParameter parameters) {
		}
	}
}
