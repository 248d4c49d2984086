/*
 * Runs a user program on Spark instead of the default shell class. The job's main command supplies
 * the main class and its arguments, and the app resource is the job's main archive under the
 * remote lib path. The constructor does its own setup on top of the protected no-arg parent
 * constructor. It then builds the launch command once, so start and launchJob from GosoozEngine
 * run it unchanged.
 */
package org.gardavan.gosooz.engine;

import java.util.Map;
import java.util.Properties;

import org.apache.commons.lang3.Validate;
import org.gardavan.gosooz.exception.GosoozException;
import org.gardavan.sengee.geer.ProcessGraphGeer;
import org.gardavan.sengee.service.RemoteServiceFinder;
import org.gardavan.wangee.exception.WangeeRuntimeException;

public class GosoozProgramEngine extends GosoozEngine {
	/**
	 * The order matters: the work dir and engine logger are set up first, then the job's own
	 * properties are merged in. That merge overwrites env values with the same key and changes the
	 * caller's Properties object. A job type ending in ".debug", such as "x.debug", turns on debug
	 * mode.
	 */
	public GosoozProgramEngine(Properties envProperties, RemoteServiceFinder remoteServiceFinder,
			ProcessGraphGeer processGraphGeer) throws GosoozException {
		Validate.notNull(envProperties, "envProperties is null!");
		Validate.notNull(remoteServiceFinder, "remoteServiceFinder is null!");
		Validate.notNull(processGraphGeer, "processGraphGeer is null!");

		this.processGraphGeer = processGraphGeer;
		this.remoteServiceFinder = remoteServiceFinder;
		this.workDir = makeWorkDir(envProperties);
		if (processGraphGeer.getJobType().endsWith(".debug")) {
			debugMode = true;
		}
		initializeEngineLogger(envProperties);
		envProperties.putAll(this.processGraphGeer.getProperties());
		String[] segs = parseMainCommand(processGraphGeer.getMainCommand());
		buildLaunchEnv(segs[0], segs[1], envProperties);
	}

	/**
	 * Uses the same property mapping as GosoozEngine.buildLaunchEnv, but also sets the main class
	 * and the job arguments.
	 */
	protected void buildLaunchEnv(String mainClazz, String jobArguments, Properties envProps) {
		ExecCommandBuilder execCommandBuilder = new ExecCommandBuilder();
		execCommandBuilder.setName(processGraphGeer.getTaskId());
		execCommandBuilder.setMainClass(mainClazz);
		execCommandBuilder.setJobArguments(jobArguments);
		execCommandBuilder.setAppResource(buildAppResource(envProps));

		for (Map.Entry entry : envProps.entrySet()) {
			String key = entry.getKey().toString();
			String value = entry.getValue().toString();
			if (key.equals(EngineConstants.PROP_D_SPARK_PATH)) {
				execCommandBuilder.setSubmitCommand(value);
			} else if (key.equals(EngineConstants.PROP_D_DEPLOY_MODE)) {
				execCommandBuilder.setDeployMode(value);
			} else if (key.equals(EngineConstants.PROP_D_SPARK_MASTER)) {
				execCommandBuilder.setMaster(value);
			} else if (key.equals(EngineConstants.PROP_D_SPARK_VERBOSE)) {
				execCommandBuilder.setVerbose(Boolean.parseBoolean(value));
			} else if (key.equals(EngineConstants.PROP_D_SPARK_JARS)) {
				execCommandBuilder.setConf(EngineConstants.PROP_D_YARN_JARS, value);
			} else if (key.startsWith("spark")) {
				execCommandBuilder.setConf(key, value);
			}
		}
		buildClassPath(execCommandBuilder, envProps);
		execCommand = execCommandBuilder.toExecCommand();
		execArgs = execCommandBuilder.toExecArgs();
	}

	/**
	 * Both values are required; for example, "hdfs:/lib" and "app.jar" give "hdfs:/lib/app.jar".
	 * If either is null, a WangeeRuntimeException is thrown while the engine is being constructed.
	 */
	private String buildAppResource(Properties envProps) {
		String mainArchiver = processGraphGeer.getMainArchive();
		String remoteLibPath = envProps.getProperty(EngineConstants.PROP_D_SPARK_OP_JARS_REMOTE_LIB_PATH);
		if (remoteLibPath != null && mainArchiver != null) {
			return String.format("%s/%s", remoteLibPath, mainArchiver);
		} else {
			throw new WangeeRuntimeException("cant not confirm mainArchiver in remote lib");
		}
	}

	/**
	 * Splits the main command at its first space into main class and job arguments.
	 */
	protected String[] parseMainCommand(String mainCommand) {
		// For example, "com.x.Main a b" gives "com.x.Main" and "a b", and "com.x.Main" alone gives
		// a null argument string. A leading space yields an empty class name.
		int inx = mainCommand.indexOf(' ');
		if (inx == -1) {
			return new String[] { mainCommand, null };
		}
		String clazz = mainCommand.substring(0, inx);
		String arguments = mainCommand.substring(inx + 1);
		return new String[] { clazz, arguments };
	}
}
