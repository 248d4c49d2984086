/*
 * Tests the operator base classes and SparkOperatorHelper. Most tests build graph XML with node
 * and port, run it through GosoozRunningEngineTest.run, and compare the printed lines.
 * portChecksThrow instead constructs operators directly from metadata. The nested classes at the
 * end are test operators that graphs name by class through OP and a '$'. The two streaming tests
 * share the static collected list, which stopWhenCollected clears and watches before stopping the
 * active StreamingContext.
 */
package org.gardavan.gosooz.op;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Queue;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.apache.spark.api.java.JavaRDD;
import org.apache.spark.api.java.JavaSparkContext;
import org.apache.spark.sql.Row;
import org.apache.spark.sql.RowFactory;
import org.apache.spark.sql.types.DataTypes;
import org.apache.spark.sql.types.StructType;
import org.apache.spark.streaming.Duration;
import org.apache.spark.streaming.StreamingContext;
import org.apache.spark.streaming.api.java.JavaDStream;
import org.apache.spark.streaming.api.java.JavaStreamingContext;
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
import org.gardavan.gosooz.GosoozDataPointerType;
import org.gardavan.gosooz.LocalSpark;
import org.gardavan.gosooz.engine.EngineContext;
import org.gardavan.gosooz.engine.GosoozRunningEngineTest;
import org.gardavan.gosooz.util.SparkOperatorHelper;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

public class OperatorTest {
	/**
	 * Package prefix for operator class names in graph XML; nested test classes follow it as
	 * OperatorTest$Name.
	 */
	static final String OP = "org.gardavan.gosooz.op.";

	@BeforeAll
	public static void startSpark() {
		GosoozRunningEngineTest.startSpark();
	}

	/**
	 * Nested nodes and connection elements go inside body.
	 */
	static String node(String id, String clazz, String body) {
		return String.format("<node id=\"%s\" class=\"%s\">%s</node>", id, clazz, body);
	}

	/**
	 * The flowDataType values used here are "/" for ordinary data, "/res" for resource inputs
	 * whose rows reach operatorInitialize, and "/pazo", of which an operator may have only one.
	 */
	static String port(String name, String type, String flowDataType) {
		return String.format("<port name=\"%s\" type=\"%s\" flowDataType=\"%s\"/>", name, type, flowDataType);
	}

	/**
	 * The id op1 and class x are fixed; the tests construct the operator class themselves.
	 */
	static FlowNodeMetadata metadata(String body) throws Exception {
		return FlowMetadataUtils.loadFlowNodeMetadataFromString(node("op1", "x", body));
	}

	@Test
	public void namedGeneratorClassIsUsed() throws Exception {
		// The generator parameter names a DataGenerator class. With size 2, SquareGenerator yields
		// 0*0 and 1*1, printed as square:0 and square:1.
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
		// Port checks fire in the constructor, with parent and engine context still null.
		IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
				() -> new DataGenerationOperator(withInput, null, null));
		assertTrue(e.getMessage().contains("should has no input port"));
		// No ports at all fails the single-output check.
		assertThrows(IllegalArgumentException.class, () -> new DataGenerationOperator(metadata(""), null, null));

		// Reader fails with only an output port and also with one input and two outputs.
		assertThrows(IllegalArgumentException.class,
				() -> new Reader(metadata(port("out", "OUTPUT", "/")), null, null));
		assertThrows(IllegalArgumentException.class, () -> new Reader(
				metadata(port("in", "INPUT", "/") + port("o1", "OUTPUT", "/") + port("o2", "OUTPUT", "/")), null, null));

		// Two plain inputs fail, and so does an extra output. A plain input next to a "/res" input
		// is accepted, so resource ports are not counted with the inputs.
		assertThrows(IllegalArgumentException.class, () -> new ConsoleOutputOperator(
				metadata(port("in1", "INPUT", "/") + port("in2", "INPUT", "/")), null, null));
		assertThrows(IllegalArgumentException.class, () -> new ConsoleOutputOperator(
				metadata(port("in1", "INPUT", "/") + port("out", "OUTPUT", "/")), null, null));
		new ConsoleOutputOperator(metadata(port("in1", "INPUT", "/") + port("res", "INPUT", "/res")), null, null);

		// Two "/pazo" outputs are rejected with a message naming pazOut.
		e = assertThrows(IllegalArgumentException.class, () -> new DataGenerationOperator(
				metadata(port("p1", "OUTPUT", "/pazo") + port("p2", "OUTPUT", "/pazo")), null, null));
		assertTrue(e.getMessage().contains("more than 1 pazOut"));
	}

	@Test
	public void resourcePortRowsReachOperatorInitialize() throws Exception {
		// RowsInput writes rows a and b to its out port. Because sink.res is a "/res" port, they
		// reach ResourceSink.operatorInitialize as resMap.
		String graph = node("p", OP + "ProcessOperator",
				node("rows", OP + "OperatorTest$RowsInput", port("out", "OUTPUT", "/"))
						+ node("sink", OP + "OperatorTest$ResourceSink", port("res", "INPUT", "/res"))
						+ "<connection from=\"rows.out\" to=\"sink.res\"/>");
		GosoozRunningEngineTest.run(graph);
		assertEquals(Arrays.asList("a", "b"), ResourceSink.resources);
	}

	@Test
	public void streamReaderReportsIOAction() throws Exception {
		// A lone reader whose in port is unconnected prints one notifyIOFinished line. That line
		// carries the entry's original path, the entity type csv, from=null, and -1 for count and
		// size.
		String graph = node("p", OP + "ProcessOperator", node("r", OP + "OperatorTest$FileReader",
				port("in", "INPUT", "/") + port("out", "OUTPUT", "/")));
		assertEquals(Arrays.asList("notifyIOFinished INPUT task=task1 operator=r(r) from=null "
				+ "entity=[FILE csv /data/in.csv] count=-1 size=-1"), GosoozRunningEngineTest.run(graph));
	}

	@Test
	public void fanInPrintsRowsOfEveryInput() throws Exception {
		// Builds g2 and g3 (sizes 2 and 3), both connected to c.inport; the expected output is
		// g2's two rows, then g3's three.
		String generators = "";
		for (int size = 2; size <= 3; size++) {
			generators += node("g" + size, OP + "DataGenerationOperator", "<parameter name=\"size\" value=\"" + size
					+ "\"/>" + port("outport", "OUTPUT", "/")) + "<connection from=\"g" + size + ".outport\" to=\"c.inport\"/>";
		}
		String graph = node("p", OP + "ProcessOperator",
				generators + node("c", OP + "ConsoleOutputOperator", port("inport", "INPUT", "/")));
		assertEquals(Arrays.asList("col1:0;col2:data0", "col1:1;col2:data1", "col1:0;col2:data0", "col1:1;col2:data1",
				"col1:2;col2:data2"), GosoozRunningEngineTest.run(graph));
	}

	@Test
	public void emptyTablePrintsNothing() throws Exception {
		String graph = node("p", OP + "ProcessOperator",
				node("g", OP + "DataGenerationOperator", "<parameter name=\"size\" value=\"0\"/>"
						+ port("outport", "OUTPUT", "/"))
						+ node("c", OP + "ConsoleOutputOperator", port("inport", "INPUT", "/"))
						+ "<connection from=\"g.outport\" to=\"c.inport\"/>");
		// Size 0 prints no line, so run returns the single empty string.
		assertEquals(Arrays.asList(""), GosoozRunningEngineTest.run(graph));
	}

	/**
	 * Synchronized because foreachRDD callbacks add rows on the streaming job thread while the
	 * watcher thread reads the size.
	 */
	static List<String> collected = Collections.synchronizedList(new LinkedList<String>());

	/**
	 * One RDD is queued; queueStream by default takes one queued RDD per batch, so later batches
	 * are empty.
	 */
	static GosoozDataPointer queuePointer(JavaStreamingContext context, String... rows) {
		Queue<JavaRDD<String>> queue = new LinkedList<JavaRDD<String>>();
		queue.add(context.sparkContext().parallelize(Arrays.asList(rows)));
		return new GosoozDataPointer(new GeneralColumnSetMetadata("/"), context.queueStream(queue));
	}

	static void collect(JavaDStream<String> stream) {
		// The foreachRDD function runs on the driver, and rdd.collect brings that batch's rows
		// there.
		stream.foreachRDD(rdd -> collected.addAll(rdd.collect()));
	}

	/** Stops the active streaming context, not Spark's, once the rows have arrived or after a minute. */
	static void stopWhenCollected(int rows) {
		// Cleared before the watcher starts, so rows left from another test do not count.
		collected.clear();
		new Thread(() -> {
			// At most 600 sleeps of 100 ms, one minute in all; an interrupt only cuts one sleep
			// short.
			for (int i = 0; i < 600 && collected.size() < rows; i++) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
				}
			}
			// stop(false, false) leaves the shared SparkContext running and does not wait for
			// queued batches. getActive().get() throws if no streaming context is active by then.
			StreamingContext.getActive().get().stop(false, false);
		}).start();
	}

	@Test
	public void unionOfStreamsHoldsRowsOfBoth() throws Exception {
		// Streaming context on the shared session's SparkContext with 200 ms batches.
		JavaStreamingContext context = new JavaStreamingContext(
				JavaSparkContext.fromSparkContext(LocalSpark.session().sparkContext()), new Duration(200));
		// The union of two stream pointers is itself a DATASTREAM pointer holding the rows of
		// both, a then b and c.
		GosoozDataPointer union = SparkOperatorHelper.union(
				Arrays.asList(queuePointer(context, "a"), queuePointer(context, "b", "c")));
		assertEquals(GosoozDataPointerType.DATASTREAM, union.getPointerType());
		collect(union.getDataStream());
		stopWhenCollected(3);
		context.start();
		// Blocks until the watcher thread stops the context.
		context.awaitTermination();
		assertEquals(Arrays.asList("a", "b", "c"), collected);
	}

	@Test
	public void streamJobRunsUntilStopped() throws Exception {
		Properties properties = GosoozRunningEngineTest.runningProps();
		// STREAM mode with 200 ms batches, read from gosooz.r.stream.duration.
		properties.setProperty("gosooz.d.runningMode", "STREAM");
		properties.setProperty("gosooz.r.stream.duration", "200");
		String graph = node("p", OP + "ProcessOperator", node("q", OP + "OperatorTest$QueueInput",
				port("out", "OUTPUT", "/")) + node("s", OP + "OperatorTest$StreamSink", port("in", "INPUT", "/"))
				+ "<connection from=\"q.out\" to=\"s.in\"/>");
		// Armed before run, which does not return while the stream job is running.
		stopWhenCollected(2);
		GosoozRunningEngineTest.run(graph, properties);
		assertEquals(Arrays.asList("x", "y"), collected);
	}

	/**
	 * Source operator that writes a queue stream of x and y built on the engine context's
	 * streaming context.
	 */
	public static class QueueInput extends BaseInputOperator {
		public QueueInput(FlowNodeMetadata metadata, FlowNode parent, EngineContext engineContext) {
			super(metadata, parent, engineContext);
		}

		protected void operatorExecute() {
			outputPort.write(queuePointer(getEngineContext().getStreamingContext(), "x", "y"));
		}

		protected void presetAttributes(GroupParameter parameters) {
		}

		protected void operatorInitialize(Map<FlowPort, RowSet> resMap) {
		}
	}

	/**
	 * Sink that registers collect on the incoming stream instead of printing it.
	 */
	public static class StreamSink extends BaseOutputOperator {
		public StreamSink(FlowNodeMetadata metadata, FlowNode parent, EngineContext engineContext) {
			super(metadata, parent, engineContext);
		}

		protected void outputData(GosoozDataPointer gosoozDataPointer) {
			collect(gosoozDataPointer.getDataStream());
		}

		protected void presetAttributes(GroupParameter parameters) {
		}

		protected void operatorInitialize(Map<FlowPort, RowSet> resMap) {
		}
	}

	/**
	 * Reader for portChecksThrow's neighbour test. The entry from getInputStreamEntry supplies the
	 * printed entity, whose original path is /data/in.csv. trans2InputStreamEntry turns a row's
	 * first column into an entry path, and read wraps the entries in a pointer.
	 */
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

	/**
	 * Its metadata and Spark schema both declare one integer column named square. generate returns
	 * i*i for i from 0 to size-1, e.g. size 3 gives 0, 1 and 4.
	 */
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

	/**
	 * Pass-through reader that returns its input pointer unchanged, used only for port checks.
	 */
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

	/**
	 * Writes a two-row RowSet (a, b) whose metadata path is "/res" to its only output port.
	 */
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
		/**
		 * Static because the engine creates the sink instance, so the test reads the rows through
		 * the class.
		 */
		static List<Serializable> resources;

		public ResourceSink(FlowNodeMetadata metadata, FlowNode parent, EngineContext engineContext) {
			super(metadata, parent, engineContext);
		}

		protected void operatorInitialize(Map<FlowPort, RowSet> resMap) {
			// Takes the first resMap entry and keeps the first column of each row, giving [a, b].
			resources = resMap.values().iterator().next().getRows().stream().map(row -> row[0])
					.collect(Collectors.toList());
		}

		protected void outputData(GosoozDataPointer gosoozDataPointer) {
		}

		protected void presetAttributes(GroupParameter parameters) {
		}
	}
}
