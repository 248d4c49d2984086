/*
 * Runs process graphs in-process through GosoozRunningEngine against the shared local Spark
 * session and checks what they print. run swaps System.out for a buffer while execute runs and
 * returns the printed text as lines, rows and notifyProcessResult lines alike. OperatorTest reuses
 * run, runningProps and startSpark.
 */
package org.gardavan.gosooz.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.gardavan.flowx.util.FlowNodeBuilder;
import org.gardavan.gosooz.LocalSpark;
import org.gardavan.sengee.service.ConsoleRemoteServiceFinder;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

public class GosoozRunningEngineTest {

	@BeforeAll
	public static void startSpark() {
		LocalSpark.session();
	}

	/**
	 * gosooz.d.runningMode is required by the engine's constructor, as missingRunningModeThrows
	 * shows. The task id shows up in printed notifications as task=task1.
	 */
	public static Properties runningProps() {
		Properties properties = new Properties();
		properties.setProperty("gosooz.d.runningMode", "BATCH");
		properties.setProperty("gosooz.r.taskId", "task1");
		properties.setProperty("gosooz.r.jobId", "job1");
		properties.setProperty("gosooz.r.processGraphId", "graph1");
		return properties;
	}

	/** Runs the graph as GosoozShell does and returns the lines it printed. */
	public static List<String> run(String graph) throws Exception {
		return run(graph, runningProps());
	}

	public static List<String> run(String graph, Properties properties) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Autoflush on, and the original stream is restored in finally even when execute throws,
		// so later tests print to the console again.
		System.setOut(new PrintStream(bytes, true, "UTF-8"));
		try {
			new GosoozRunningEngine(properties, new FlowNodeBuilder(), new ConsoleRemoteServiceFinder(), graph)
					.execute();
		} finally {
			System.setOut(out);
		}
		// split drops trailing empty strings, but output with no lines at all gives one empty
		// string, the [""] OperatorTest's emptyTablePrintsNothing expects.
		return Arrays.asList(bytes.toString("UTF-8").split("\n"));
	}

	@Test
	public void exampleGraphPrintsRowsAndReportsResult() throws Exception {
		String graph = new String(Files.readAllBytes(Paths.get("../examples/graph.xml")), StandardCharsets.UTF_8);
		List<String> lines = run(graph);
		assertEquals(Arrays.asList("col1:0;col2:data0", "col1:1;col2:data1", "col1:2;col2:data2",
				"col1:3;col2:data3", "col1:4;col2:data4"), lines.subList(1, 6));
		assertEquals("notifyProcessResult task=task1 port=result1 result={\"name\":\"struct\",\"columns\":"
				+ "[{\"name\":\"col1\",\"type\":\"Integer\"},{\"name\":\"col2\",\"type\":\"String\"}],"
				+ "\"rows\":[[0,\"data0\"],[1,\"data1\"],[2,\"data2\"],[3,\"data3\"],[4,\"data4\"]]}", lines.get(0));
	}

	@Test
	public void missingRunningModeThrows() {
		Properties properties = runningProps();
		properties.remove("gosooz.d.runningMode");
		IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
				() -> new GosoozRunningEngine(properties, new FlowNodeBuilder(), new ConsoleRemoteServiceFinder(),
						"<node/>"));
		// The message names the missing key.
		assertTrue(e.getMessage().contains("runningMode"));
	}
}
