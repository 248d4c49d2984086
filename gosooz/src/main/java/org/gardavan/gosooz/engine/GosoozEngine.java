/*
 * Launches a Spark job as an external spark-submit process. buildLaunchEnv maps environment
 * properties onto an ExecCommandBuilder and keeps both its string form, used for logging, and its
 * array form, which launchJob executes. Outside debug mode, start defers to the parent engine. In
 * debug mode, start sets the runtime deadline and starts a SparkProcessExecutor thread. That
 * thread blocks until resumeAll clears its hang flag, then launches the process and hands it to
 * ProcessStream2Log.
 */
package org.gardavan.gosooz.engine;

import java.io.IOException;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.gardavan.gosooz.exception.GosoozException;
import org.gardavan.gosooz.exception.GosoozRuntimeException;
import org.gardavan.sengee.geer.ProcessGraphGeer;
import org.gardavan.sengee.service.RemoteServiceFinder;
import org.gardavan.wangee.job.RunningState;

public class GosoozEngine extends AbstractGosoozEngine {

	/**
	 * Only logged; execArgs is what actually runs.
	 */
	protected String execCommand;

	protected String[] execArgs;

	protected SparkProcessExecutor sparkProcessExecutor;
	

	protected GosoozEngine() {
		super();
	}

	public GosoozEngine(Properties envProperties, RemoteServiceFinder remoteServiceFinder,
			ProcessGraphGeer processGraphGeer) throws GosoozException {
		super(envProperties, remoteServiceFinder, processGraphGeer);
	}

	/**
	 * Exact keys are checked first, and the jars key is renamed to the YARN jars conf. Any other
	 * key beginning with "spark" goes through setConf, which may route it to a dedicated option.
	 * Keys matching none of these are ignored. buildClassPath runs after the loop, so its settings
	 * replace any of the same keys taken from envProps.
	 */
	@Override
	protected void buildLaunchEnv(String runningJar, Properties envProps) {
		ExecCommandBuilder execCommandBuilder = new ExecCommandBuilder();
		execCommandBuilder.setName(processGraphGeer.getTaskId());
		execCommandBuilder.setAppResource(runningJar);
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
	 * Builds a comma-joined list: the gosooz jars first, then remoteLibPath/dep for each
	 * dependency. For example, gosoozJars "a.jar", lib path "hdfs:/lib" and dependency "x.jar"
	 * give "a.jar,hdfs:/lib/x.jar". The dist-jars conf is set only when this list is non-empty.
	 * Both user-first flags default to "true".
	 */
	protected void buildClassPath(ExecCommandBuilder execCommandBuilder, Properties envProps) {
		StringBuilder sb = new StringBuilder();
		String gosoozJars = envProps.getProperty(EngineConstants.PROP_D_GOSOOZ_JARS);
		if (gosoozJars != null) {
			sb.append(gosoozJars);
		}
		String remoteLibPath = envProps.getProperty(EngineConstants.PROP_D_SPARK_OP_JARS_REMOTE_LIB_PATH);
		if (remoteLibPath != null && processGraphGeer.getDependencies() != null) {
			for (Map.Entry<String, Set<String>> entry : processGraphGeer.getDependencies().entrySet()) {
				for (String dep : entry.getValue()) {
					if(sb.length() > 0) {
						sb.append(',');
					}
					sb.append(String.format("%s/%s", remoteLibPath, dep));
				}
			}
		}
		if (sb.length() > 0) {
			execCommandBuilder.setConf(EngineConstants.PROP_D_YARN_DIST_JARS, sb.toString());
		}
		execCommandBuilder.setConf(EngineConstants.PROP_D_DRIVER_USER_FIRST,
				envProps.getProperty(EngineConstants.PROP_D_DRIVER_USER_FIRST, "true"));
		execCommandBuilder.setConf(EngineConstants.PROP_D_EXECUTOR_USER_FIRST,
				envProps.getProperty(EngineConstants.PROP_D_EXECUTOR_USER_FIRST, "true"));
	}

	@Override
	protected Process launchJob() throws IOException {
		engineLogger.info(String.format("execute spark submit: %s", execCommand), null);
		// exec with an array passes each element as one argument, without shell word splitting.
		return Runtime.getRuntime().exec(execArgs);
	}

	@Override
	public synchronized void start() {
		if (!debugMode) {
			super.start();
			return;
		}
		// A second call in debug mode does nothing once started is true.
		if (!started) {
			if (processGraphGeer.getMaxExpectedRuntime() > 0) {
				runningExpiration = System.currentTimeMillis() + processGraphGeer.getMaxExpectedRuntime();
			}
			try {
				sparkProcessExecutor = new SparkProcessExecutor();
				new Thread(sparkProcessExecutor, "spark-submit-" + getTaskId()).start();
				started = true;
			} catch (Exception e) {
				engineLogger.warn(e.getMessage(), e);
				reportProcessFinished(RunningState.FAILURE, e);
				throw new GosoozRuntimeException("start failed!", e);
			}
		}
	}

	/**
	 * Requires start to have run in debug mode, since it locks on sparkProcessExecutor.
	 */
	@Override
	public void resumeAll() {
		// Clearing the flag and calling notify under the executor's monitor ensures the waiting
		// thread sees the change and wakes.
		synchronized (sparkProcessExecutor) {
			sparkProcessExecutor.hang = false;
			sparkProcessExecutor.notify();
		}
	}

	/**
	 * In debug mode, waits until resumed before launching the spark job.
	 */
	class SparkProcessExecutor implements Runnable {

		boolean hang = true;

		@Override
		public void run() {
			synchronized (this) {
				try {
					// resumeAll clears hang, so a resume that comes before this wait is not lost.
					while (hang) {
						wait();
					}
					// Launches only if start has finished marking the engine started.
					if (started) {
						sparkProcess = launchJob();
						new ProcessStream2Log(sparkProcess, new LogAndExtractPrinter());
					}
				} catch (Exception e) {
					reportProcessFinished(RunningState.FAILURE, e);
					throw new GosoozRuntimeException("start failed!", e);
				}
			}

		}
	}
}
