/*
 * Drives GosoozEngine, GosoozSpark3Engine and GosoozProgramEngine as the host does. envProperties
 * points spark-submit at the stubs directory, and geer builds a task with a unique id. listen
 * attaches a listener that completes a future with the GeerResult, and start does the same and
 * then starts the engine. Each test waits on that future with a time limit and checks the running
 * state, application id, error message or log. The shellJar system property must name the built
 * shell jar, and the ../ paths assume a working directory one level below the checkout's root.
 */
package org.gardavan.gosooz.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Properties;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;

import org.gardavan.sengee.debuger.DebugListener;
import org.gardavan.sengee.engine.ProcessEngine;
import org.gardavan.sengee.engine.ProcessEngineListener;
import org.gardavan.sengee.geer.GeerResult;
import org.gardavan.sengee.geer.GeneralProcessGraphGeer;
import org.gardavan.sengee.service.ConsoleRemoteServiceFinder;
import org.gardavan.wangee.job.RunningState;
import org.junit.jupiter.api.Test;

/**
 * The engines as the host drives them: spark-submit through the YARN stand-in of stubs/bin.
 */
public class GosoozEngineIT {
	/**
	 * Appended to the task id so that geers made in the same millisecond still differ, e.g.
	 * it1700-0 and it1700-1.
	 */
	static int tasks = 0;

	/**
	 * Counted down on the first tracking URL any engine of this test reports. JUnit makes a new
	 * test instance per method by default, so each test starts at one.
	 */
	final CountDownLatch tracked = new CountDownLatch(1);

	static Properties envProperties() {
		Properties properties = new Properties();
		new File("target/work-it").mkdirs();
		properties.setProperty("gosooz.d.work.dir", "target/work-it");
		// If the shellJar system property is unset, setProperty gets a null value and throws
		// NullPointerException.
		properties.setProperty("gosooz.d.shelljar.path", System.getProperty("shellJar"));
		properties.setProperty("gosooz.d.spark.path", "../stubs/bin/spark-submit");
		// The same Map-valued key that SubmitGraph assembles from gosooz.d.spark.envProps.*
		// entries.
		properties.put("gosooz.d.spark.envProps", Collections.singletonMap("SPARK_HOME", "../stubs"));
		properties.setProperty("spark.master", "yarn");
		properties.setProperty("spark.submit.deployMode", "cluster");
		properties.setProperty("spark.ui.enabled", "false");
		return properties;
	}

	static GeneralProcessGraphGeer geer(String graph) throws Exception {
		GeneralProcessGraphGeer geer = new GeneralProcessGraphGeer();
		geer.setTaskId(String.format("it%d-%d", System.currentTimeMillis(), tasks++));
		geer.setJobId("job1");
		geer.setProcessGraphId("graph1");
		geer.setOwner("tester");
		geer.setJobType("sparkBatch");
		geer.setProcessGraph(graph);
		return geer;
	}

	static String exampleGraph() throws Exception {
		return new String(Files.readAllBytes(Paths.get("../examples/graph.xml")), StandardCharsets.UTF_8);
	}

	/**
	 * Attaches the listener before start() so that no report comes before it.
	 */
	CompletableFuture<GeerResult> start(ProcessEngine engine) {
		CompletableFuture<GeerResult> result = listen(engine);
		engine.start();
		return result;
	}

	/**
	 * Kept apart from start so that a test can attach the listener without starting the engine.
	 */
	CompletableFuture<GeerResult> listen(ProcessEngine engine) {
		CompletableFuture<GeerResult> result = new CompletableFuture<GeerResult>();
		engine.setProcessEngineListener(new ProcessEngineListener() {
			public void onTrackUrl(String taskId, String trackUrl) {
				tracked.countDown();
			}

			public void onProcessFinished(GeerResult geerResult) {
				result.complete(geerResult);
			}
		});
		return result;
	}

	@Test
	public void shellJarHoldsGraphAndLoggedApplicationIdIsKept() throws Exception {
		GeneralProcessGraphGeer geer = geer(exampleGraph());
		GosoozEngine engine = new GosoozEngine(envProperties(), new ConsoleRemoteServiceFinder(), geer);
		String jar = new File(System.getProperty("shellJar")).getName();
		// The constructor alone, before start(), has already put a copy of the shell jar holding
		// gosoozGraph.xml under <work dir>/<task id>.
		try (JarFile jarFile = new JarFile(new File("target/work-it/" + geer.getTaskId(), jar))) {
			assertNotNull(jarFile.getEntry("gosoozGraph.xml"));
		}
		CompletableFuture<GeerResult> result = listen(engine);
		// Feeds a spark-submit log line straight to the engine's logger. The application id
		// application_1_1 in it is then carried by the result, even for a FAILURE with no error
		// message.
		engine.engineLogger.info("INFO Client - Submitting application master application_1_1", null);
		engine.reportProcessFinished(RunningState.FAILURE, null);
		assertEquals("application_1_1", result.get(10, TimeUnit.SECONDS).getCfkApplicationId());
	}

	@Test
	public void graphEndsFinishedWithRowsInLog() throws Exception {
		GeerResult result = start(new GosoozEngine(envProperties(), new ConsoleRemoteServiceFinder(),
				geer(exampleGraph()))).get(2, TimeUnit.MINUTES);
		assertEquals(RunningState.FINISHED, result.getRunningState());
		assertNull(result.getErrorMessage());
		assertTrue(result.getCfkApplicationId().startsWith("application_"));
		String log = new String(result.getLog(), StandardCharsets.UTF_8);
		assertTrue(log.contains("col1:4;col2:data4"), log);
		assertTrue(log.contains("port=result1"), log);
	}

	@Test
	public void throwingDriverEndsFailure() throws Exception {
		// Replacing the size parameter with an unknown generator class makes the driver throw. The
		// failure's message carries the ClassNotFoundException.
		String graph = exampleGraph().replace("<parameter name=\"size\" value=\"5\"/>",
				"<parameter name=\"generator\" value=\"no.such.Generator\"/>");
		GeerResult result = start(new GosoozEngine(envProperties(), new ConsoleRemoteServiceFinder(), geer(graph)))
				.get(2, TimeUnit.MINUTES);
		assertEquals(RunningState.FAILURE, result.getRunningState());
		assertTrue(result.getErrorMessage().contains("ClassNotFoundException: no.such.Generator"),
				result.getErrorMessage());
	}

	@Test
	public void stopEndsTerminatedAndDeadlineEndsTimeout() throws Exception {
		GosoozEngine engine = new GosoozEngine(envProperties(), new ConsoleRemoteServiceFinder(), geer(exampleGraph()));
		CompletableFuture<GeerResult> stopped = start(engine);
		assertTrue(tracked.await(1, TimeUnit.MINUTES));
		// The listener hears of the tracking URL just before the engine builds its YARN client.
		Thread.sleep(1000);
		// Stopping after the tracking URL has been reported ends the run as TERMINATED.
		engine.stop();
		assertEquals(RunningState.TERMINATED, stopped.get(1, TimeUnit.MINUTES).getRunningState());

		GeneralProcessGraphGeer geer = geer(exampleGraph());
		// A 2000 ms limit makes this otherwise identical run end as TIMEOUT.
		geer.setMaxExpectedRuntime(2000);
		GeerResult result = start(new GosoozEngine(envProperties(), new ConsoleRemoteServiceFinder(), geer))
				.get(1, TimeUnit.MINUTES);
		assertEquals(RunningState.TIMEOUT, result.getRunningState());
	}

	@Test
	public void debugRunIsHeldUntilResumed() throws Exception {
		GeneralProcessGraphGeer geer = geer(exampleGraph());
		geer.setJobType("sparkBatch.debug");
		GosoozEngine engine = new GosoozEngine(envProperties(), new ConsoleRemoteServiceFinder(), geer);
		StringBuffer debugLog = new StringBuffer();
		engine.setDebugListener(new DebugListener() {
			public void onLog(byte[] log) {
				debugLog.append(new String(log, StandardCharsets.UTF_8));
			}

			public void onTrackUrl(String trackUrl) {
				debugLog.append("debug tracking URL: ").append(trackUrl);
			}
		});
		CompletableFuture<GeerResult> result = start(engine);
		// No tracking URL within three seconds shows that the debug run is held until resumeAll.
		assertFalse(tracked.await(3, TimeUnit.SECONDS));
		engine.resumeAll();
		assertEquals(RunningState.FINISHED, result.get(2, TimeUnit.MINUTES).getRunningState());
		// After the resume, the debug listener receives both the proxy tracking URL and the log
		// line carrying the spark-submit command.
		assertTrue(debugLog.toString().contains("debug tracking URL: http://127.0.0.1:8088/proxy/application_"));
		assertTrue(debugLog.toString().contains("execute spark submit: "));

		geer = geer(exampleGraph());
		geer.setJobType("sparkBatch.debug");
		engine = new GosoozEngine(envProperties(), new ConsoleRemoteServiceFinder(), geer);
		result = start(engine);
		// Stopping a held debug run without resuming it still ends as TERMINATED.
		engine.stop();
		assertEquals(RunningState.TERMINATED, result.get(10, TimeUnit.SECONDS).getRunningState());

		Properties properties = envProperties();
		// A spark-submit path that does not exist makes the resumed debug run end as FAILURE.
		properties.setProperty("gosooz.d.spark.path", "target/no-spark-submit");
		geer = geer(exampleGraph());
		geer.setJobType("sparkBatch.debug");
		engine = new GosoozEngine(properties, new ConsoleRemoteServiceFinder(), geer);
		result = start(engine);
		engine.resumeAll();
		assertEquals(RunningState.FAILURE, result.get(10, TimeUnit.SECONDS).getRunningState());
	}

	@Test
	public void spark3EngineEndsFinished() throws Exception {
		GeerResult result = start(new GosoozSpark3Engine(envProperties(), new ConsoleRemoteServiceFinder(),
				geer(exampleGraph()))).get(2, TimeUnit.MINUTES);
		assertEquals(RunningState.FINISHED, result.getRunningState());
		assertTrue(new String(result.getLog(), StandardCharsets.UTF_8).contains("col1:0;col2:data0"));
	}

	@Test
	public void programEngineRunsProgramJar() throws Exception {
		// Builds target/program.jar holding only ProgramMain's class file, taken from
		// target/test-classes. The jar sits under the directory set as remoteLibPath below and has
		// the name given as mainArchive.
		String entry = ProgramMain.class.getName().replace('.', '/') + ".class";
		try (JarOutputStream jar = new JarOutputStream(new FileOutputStream("target/program.jar"))) {
			jar.putNextEntry(new JarEntry(entry));
			jar.write(Files.readAllBytes(Paths.get("target/test-classes", entry)));
		}
		Properties properties = envProperties();
		properties.setProperty("gosooz.d.spark.jars.op.remoteLibPath", "target");
		// No graph; the program engine runs the main command instead. "ProgramMain 5" sums 0 to 4,
		// giving "program sum=10".
		GeneralProcessGraphGeer geer = geer(null);
		geer.setMainCommand(ProgramMain.class.getName() + " 5");
		geer.setMainArchive("program.jar");
		GeerResult result = start(new GosoozProgramEngine(properties, new ConsoleRemoteServiceFinder(), geer))
				.get(2, TimeUnit.MINUTES);
		assertEquals(RunningState.FINISHED, result.getRunningState());
		assertTrue(new String(result.getLog(), StandardCharsets.UTF_8).contains("program sum=10"));
	}

	@Test
	public void missingWorkDirThrows() throws Exception {
		Properties properties = envProperties();
		// Without gosooz.d.work.dir the constructor throws IllegalArgumentException.
		properties.remove("gosooz.d.work.dir");
		assertThrows(IllegalArgumentException.class,
				() -> new GosoozEngine(properties, new ConsoleRemoteServiceFinder(), geer(exampleGraph())));
	}
}
