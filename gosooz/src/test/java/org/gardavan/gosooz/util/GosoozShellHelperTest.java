/*
 * Tests two helpers. GosoozShellHelper.buildShellJar copies a shell zip found in a work directory
 * into a per-job jar and adds the job's dependency list, configuration and graph. OperatorHelper
 * builds and parses encoded operator names. The jar test writes its own minimal shell zip into a
 * JUnit temporary directory before building.
 */
package org.gardavan.gosooz.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.gardavan.gosooz.conf.GosoozShellConfiguration;
import org.gardavan.gosooz.engine.RunningMode;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.Constructor;

public class GosoozShellHelperTest {

	@Test
	public void shellJarHoldsTemplateAndJobFiles(@TempDir Path workDir) throws Exception {
		// The template must sit in the work directory under the GOSOOZ_SHELL_ZIP name; it holds
		// one library file and a depJars.txt listing base.jar.
		try (ZipOutputStream zip = new ZipOutputStream(
				new FileOutputStream(workDir.resolve(GosoozShellHelper.GOSOOZ_SHELL_ZIP).toFile()))) {
			zip.putNextEntry(new ZipEntry("lib/shell.txt"));
			zip.write("shell".getBytes());
			zip.putNextEntry(new ZipEntry("depJars.txt"));
			zip.write("base.jar\n".getBytes());
		}
		GosoozShellConfiguration configuration = new GosoozShellConfiguration();
		configuration.setRunningMode(RunningMode.BATCH.name());
		configuration.getRunningProps().setProperty("gosooz.r.taskId", "t1");

		String jarFile = new GosoozShellHelper(workDir.toString()).buildShellJar("job1",
				Arrays.asList("a.jar", "b.jar"), configuration, "<node id=\"p\"/>");

		assertEquals(workDir.resolve("job1.jar").toString(), jarFile);
		// No file or directory named after the job is left behind in the work directory.
		assertFalse(new File(workDir.toFile(), "job1").exists());
		try (ZipFile zip = new ZipFile(jarFile)) {
			TreeSet<String> names = new TreeSet<String>();
			zip.stream().forEach(entry -> names.add(entry.getName()));
			// "lib/" appears even though the template held only lib/shell.txt, so the jar also
			// gets a directory entry.
			assertEquals(new TreeSet<String>(Arrays.asList("lib/", "lib/shell.txt", "depJars.txt",
					"gosoozShell.yaml", "gosoozGraph.xml")), names);
			// The job's jars are appended after the template's list, one per line, each ending
			// with a newline.
			assertEquals("base.jar\na.jar\nb.jar\n", read(zip, "depJars.txt"));
			assertEquals("<node id=\"p\"/>", read(zip, "gosoozGraph.xml"));
			// Loading the YAML back checks that the running mode and the running properties
			// survive the trip.
			GosoozShellConfiguration loaded = new Yaml(new Constructor(GosoozShellConfiguration.class))
					.load(read(zip, "gosoozShell.yaml"));
			assertEquals("BATCH", loaded.getRunningMode());
			assertEquals("t1", loaded.getRunningProps().getProperty("gosooz.r.taskId"));
		}
	}

	static String read(ZipFile zip, String name) throws Exception {
		return new String(zip.getInputStream(zip.getEntry(name)).readAllBytes(), StandardCharsets.UTF_8);
	}

	@Test
	public void operatorNameRoundTrips() {
		// The encoded name is wrapped in "Join(...)" like an operator label. Parsing returns the
		// id, the names array and the last part.
		String name = "Join(" + OperatorHelper.buildOperatorName("op1", new String[] { "in1", "out1" }, "p1") + ")";
		Object[] parsed = OperatorHelper.parseOperatorName(name);
		assertEquals("op1", parsed[0]);
		assertArrayEquals(new String[] { "in1", "out1" }, (String[]) parsed[1]);
		assertEquals("p1", parsed[2]);
		// The wrapped name does not contain "op1" as plain text.
		assertFalse(name.contains("op1"));

		// A null names array and an empty last part both parse back as null.
		parsed = OperatorHelper.parseOperatorName("(" + OperatorHelper.buildOperatorName("op2", null, "") + ")");
		assertArrayEquals(new Object[] { "op2", null, null }, parsed);

		// A plain "op3| |p3" form also parses, with the blank middle read as null. A name without
		// the separators gives null.
		assertArrayEquals(new Object[] { "op3", null, "p3" }, OperatorHelper.parseOperatorName("Plain(op3| |p3)"));
		assertNull(OperatorHelper.parseOperatorName("Plain(op4)"));
	}
}
