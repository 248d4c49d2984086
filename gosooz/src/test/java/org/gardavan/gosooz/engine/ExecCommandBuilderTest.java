/*
 * Checks how ExecCommandBuilder lays out a spark-submit call. The fixed options come first, then
 * confs without their own option as --conf key=value, then confs that have one (driver memory,
 * executor cores) as that option, then the app resource and the job arguments split on whitespace.
 */
package org.gardavan.gosooz.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

public class ExecCommandBuilderTest {

	@Test
	public void namedConfsBecomeOptionsOthersConfAndArgumentsSplit() {
		ExecCommandBuilder builder = new ExecCommandBuilder();
		builder.setSubmitCommand("bin/spark-submit").setMaster("local[2]").setDeployMode("client")
				.setMainClass("a.Main").setAppResource("job.jar");
		builder.setConf("spark.driver.memory", "1g");
		builder.setConf("spark.executor.cores", "2");
		builder.setConf("spark.ui.enabled", "false");
		builder.setJobArguments("in  out\tx");

		List<String> args = Arrays.asList(builder.toExecArgs());
		assertEquals(Arrays.asList("bin/spark-submit", "--class", "a.Main", "--master", "local[2]",
				"--deploy-mode", "client", "--conf", "spark.ui.enabled=false", "--driver-memory", "1g",
				"--executor-cores", "2", "job.jar", "in", "out", "x"), args);
		// toExecCommand keeps the job argument string verbatim, double space and tab included,
		// while toExecArgs splits it into in, out and x.
		assertEquals("bin/spark-submit --class a.Main --master local[2] --deploy-mode client "
				+ "--conf spark.ui.enabled=false --driver-memory 1g --executor-cores 2 job.jar in  out\tx",
				builder.toExecCommand());

		builder.setName("task1");
		// The name is inserted right after "--deploy-mode client" (indices 5 and 6), so "--name
		// task1" sits at indices 7 and 8.
		assertEquals(Arrays.asList("--name", "task1"), Arrays.asList(builder.toExecArgs()).subList(7, 9));
	}
}
