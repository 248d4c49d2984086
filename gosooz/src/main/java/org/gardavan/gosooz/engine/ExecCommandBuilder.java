/*
 * Collects spark-submit settings in fields and renders them two ways: as one space-joined command
 * line (toExecCommand) and as an argument array for process launch (toExecArgs). Both emit the
 * same order: submit command, class, master, deploy mode, name, verbose, driver paths and options,
 * conf entries, memory and core counts, app resource, then job arguments. setConf sends recognised
 * property keys to dedicated fields through setNamedConf and puts every other key into confMap.
 * String options are omitted when null and int options when -1. Submit command, master, deploy
 * mode and main class start from defaults.
 */
package org.gardavan.gosooz.engine;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class ExecCommandBuilder implements Serializable {
	public static final String ARG_NAME = "--name";
	public static final String ARG_VERBOSE = "--verbose";
	public static final String ARG_MASTER = "--master";
	public static final String ARG_DEPLOY_MODE = "--deploy-mode";
	public static final String ARG_CLASS = "--class";
	public static final String ARG_JARS = "--jars";
	public static final String ARG_PACKAGES = "--packages";
	public static final String ARG_CONF = "--conf";
	public static final String ARG_EXCLUDE_PACKAGES = "--exclude-packages";
	public static final String ARG_REPOSITORIES = "--repositories";
	public static final String ARG_PROP_FILE = "--properties-file";
	public static final String ARG_DRIVER_MEMORY = "--driver-memory";
	public static final String ARG_DRIVER_JAVA_OPTIONS = "--driver-java-options";
	public static final String ARG_DRIVER_LIB_PATH = "--driver-library-path";
	public static final String ARG_DRIVER_CLS_PATH = "--driver-class-path";
	public static final String ARG_DRIVER_CORES = "--driver-cores";
	public static final String ARG_EXECUTOR_MEMORY = "--executor-memory";
	public static final String ARG_NUM_EXECUTORS = "--num-executors";
	public static final String ARG_EXECUTOR_CORES = "--executor-cores";

	protected String submitCommand = "spark-submit";
	protected String name;
	protected String master = "yarn";
	protected String deployMode = "cluster";
	protected String mainClass = "org.gardavan.gosooz.engine.GosoozShell";
	protected String appResource;
	protected boolean verbose = false;
	protected String driverMemory;
	protected String driverJavaOptions;
	protected String driverLibraryPath;
	protected String driverClassPath;
	/**
	 * -1 marks the core and executor counts as unset, so their options are left out; setting a
	 * count to -1 also removes its option.
	 */
	protected int driverCores = -1;
	protected String executorMemory;
	protected int numExecutors = -1;
	protected int executorCores = -1;
	/**
	 * Each entry becomes a --conf key=value pair; HashMap iteration order is unspecified, so the
	 * order of conf pairs may differ between runs.
	 */
	protected Map<String, String> confMap = new HashMap<String, String>();
	protected String jobArguments;

	public String getSubmitCommand() {
		return submitCommand;
	}

	public ExecCommandBuilder setSubmitCommand(String submitCommand) {
		this.submitCommand = submitCommand;
		return this;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMaster() {
		return master;
	}

	public ExecCommandBuilder setMaster(String master) {
		this.master = master;
		return this;
	}

	public String getDeployMode() {
		return deployMode;
	}

	public ExecCommandBuilder setDeployMode(String deployMode) {
		this.deployMode = deployMode;
		return this;
	}

	public String getMainClass() {
		return mainClass;
	}

	public ExecCommandBuilder setMainClass(String mainClass) {
		this.mainClass = mainClass;
		return this;
	}

	public String getAppResource() {
		return appResource;
	}

	public ExecCommandBuilder setAppResource(String appResource) {
		this.appResource = appResource;
		return this;
	}

	public boolean isVerbose() {
		return verbose;
	}

	public void setVerbose(boolean verbose) {
		this.verbose = verbose;
	}

	/**
	 * A key recognised by setNamedConf is stored only in its field and emitted as a dedicated
	 * option, never as --conf. For example, the driver memory property becomes --driver-memory.
	 * Setting the same key again overwrites the earlier value.
	 */
	public ExecCommandBuilder setConf(String name, String value) {
		if (setNamedConf(name, value)) {
			return this;
		}
		confMap.put(name, value);
		return this;
	}

	public String getJobArguments() {
		return jobArguments;
	}

	public void setJobArguments(String jobArguments) {
		this.jobArguments = jobArguments;
	}

	/**
	 * Returns true when the key was consumed. The three count keys go through Integer.valueOf, so
	 * a non-numeric or null value throws NumberFormatException. A null name throws
	 * NullPointerException, as any String switch does.
	 */
	protected boolean setNamedConf(String name, String value) {
		switch (name) {
		case EngineConstants.PROP_D_DRIVER_MEMORY: {
			driverMemory = value;
			return true;
		}
		case EngineConstants.PROP_D_DRIVER_DEFAULT_JAVA_OPTIONS: {
			driverJavaOptions = value;
			return true;
		}
		case EngineConstants.PROP_D_DRIVER_EXTRA_LIBRARY_PATH: {
			driverLibraryPath = value;
			return true;
		}
		case EngineConstants.PROP_D_DRIVER_EXTRA_CLASSPATH: {
			driverClassPath = value;
			return true;
		}
		case EngineConstants.PROP_D_DRIVER_CORES: {
			driverCores = Integer.valueOf(value);
			return true;
		}
		case EngineConstants.PROP_D_EXECUTOR_MEMORY: {
			executorMemory = value;
			return true;
		}
		case EngineConstants.PROP_D_EXECUTOR_CORES: {
			executorCores = Integer.valueOf(value);
			return true;
		}
		case EngineConstants.PROP_D_NUM_EXECUTORS: {
			numExecutors = Integer.valueOf(value);
			return true;
		}
		default:
			return false;
		}
	}

	public Map<String, String> getConfMap() {
		return confMap;
	}

	/**
	 * Every part is appended with a trailing space, and the final trim drops the last one. With
	 * only the defaults and appResource "a.jar", the result is "spark-submit --class
	 * org.gardavan.gosooz.engine.GosoozShell --master yarn --deploy-mode cluster a.jar".
	 */
	public String toExecCommand() {
		StringBuilder sbud = new StringBuilder();
		sbud.append(submitCommand).append(' ');
		sbud.append(ARG_CLASS).append(' ').append(mainClass).append(' ');
		sbud.append(ARG_MASTER).append(' ').append(master).append(' ');
		sbud.append(ARG_DEPLOY_MODE).append(' ').append(deployMode).append(' ');
		// The order of these chained calls fixes the option order and must stay in step with
		// toExecArgs.
		nameArg(sbud).verboseArg(sbud).driverJavaOptionsArg(sbud).driverLibraryPathArg(sbud).driverClassPathArg(sbud);
		confArg(sbud);
		driverMemoryArg(sbud).driverCoresArg(sbud).executorMemoryArg(sbud).executorCoresArg(sbud).numExecutorsArg(sbud);
		sbud.append(appResource).append(' ');
		jobArgumentsArg(sbud);
		return sbud.toString().trim();
	}

	/**
	 * Each value is a single array element, so a value containing spaces stays one argument. The
	 * exception is jobArguments, which StringTokenizer splits on default whitespace: "a  b"
	 * becomes "a" and "b". A null appResource is added as the text "null" by String.valueOf.
	 */
	public String[] toExecArgs() {
		List<String> args = new ArrayList<String>();
		args.add(submitCommand);
		args.add(ARG_CLASS);
		args.add(mainClass);
		args.add(ARG_MASTER);
		args.add(master);
		args.add(ARG_DEPLOY_MODE);
		args.add(deployMode);
		addOption(args, ARG_NAME, name);
		if (verbose) {
			args.add(ARG_VERBOSE);
		}
		addOption(args, ARG_DRIVER_JAVA_OPTIONS, driverJavaOptions);
		addOption(args, ARG_DRIVER_LIB_PATH, driverLibraryPath);
		addOption(args, ARG_DRIVER_CLS_PATH, driverClassPath);
		for (Map.Entry<String, String> entry : confMap.entrySet()) {
			args.add(ARG_CONF);
			args.add(String.format("%s=%s", entry.getKey(), entry.getValue()));
		}
		addOption(args, ARG_DRIVER_MEMORY, driverMemory);
		if (driverCores != -1) {
			args.add(ARG_DRIVER_CORES);
			args.add(String.valueOf(driverCores));
		}
		addOption(args, ARG_EXECUTOR_MEMORY, executorMemory);
		if (executorCores != -1) {
			args.add(ARG_EXECUTOR_CORES);
			args.add(String.valueOf(executorCores));
		}
		if (numExecutors != -1) {
			args.add(ARG_NUM_EXECUTORS);
			args.add(String.valueOf(numExecutors));
		}
		args.add(String.valueOf(appResource));
		if (jobArguments != null) {
			StringTokenizer tokenizer = new StringTokenizer(jobArguments);
			while (tokenizer.hasMoreTokens()) {
				args.add(tokenizer.nextToken());
			}
		}
		return args.toArray(new String[args.size()]);
	}

	/**
	 * Adds the flag and its value as a pair, or neither when the value is null. An empty string is
	 * still added.
	 */
	private static void addOption(List<String> args, String option, String value) {
		if (value != null) {
			args.add(option);
			args.add(value);
		}
	}

	protected ExecCommandBuilder nameArg(StringBuilder sbud) {
		if (name != null) {
			sbud.append(ARG_NAME).append(' ').append(name).append(' ');
		}
		return this;
	}

	protected ExecCommandBuilder verboseArg(StringBuilder sbud) {
		if (verbose) {
			sbud.append(ARG_VERBOSE).append(' ');
		}
		return this;
	}

	protected ExecCommandBuilder driverJavaOptionsArg(StringBuilder sbud) {
		if (driverJavaOptions != null) {
			sbud.append(ARG_DRIVER_JAVA_OPTIONS).append(' ').append(driverJavaOptions).append(' ');
		}
		return this;
	}

	protected ExecCommandBuilder driverLibraryPathArg(StringBuilder sbud) {
		if (driverLibraryPath != null) {
			sbud.append(ARG_DRIVER_LIB_PATH).append(' ').append(driverLibraryPath).append(' ');
		}
		return this;
	}

	protected ExecCommandBuilder driverClassPathArg(StringBuilder sbud) {
		if (driverClassPath != null) {
			sbud.append(ARG_DRIVER_CLS_PATH).append(' ').append(driverClassPath).append(' ');
		}
		return this;
	}

	/**
	 * Uses the same key=value format as toExecArgs so that the logged command matches the executed
	 * arguments.
	 */
	protected ExecCommandBuilder confArg(StringBuilder sbud) {
		for (Map.Entry<String, String> entry : confMap.entrySet()) {
			sbud.append(ARG_CONF).append(' ').append(String.format("%s=%s", entry.getKey(), entry.getValue()))
					.append(' ');
		}
		return this;
	}

	protected ExecCommandBuilder driverMemoryArg(StringBuilder sbud) {
		if (driverMemory != null) {
			sbud.append(ARG_DRIVER_MEMORY).append(' ').append(driverMemory).append(' ');
		}
		return this;
	}

	protected ExecCommandBuilder driverCoresArg(StringBuilder sbud) {
		if (driverCores != -1) {
			sbud.append(ARG_DRIVER_CORES).append(' ').append(driverCores).append(' ');
		}
		return this;
	}

	protected ExecCommandBuilder executorMemoryArg(StringBuilder sbud) {
		if (executorMemory != null) {
			sbud.append(ARG_EXECUTOR_MEMORY).append(' ').append(executorMemory).append(' ');
		}
		return this;
	}

	protected ExecCommandBuilder executorCoresArg(StringBuilder sbud) {
		if (executorCores != -1) {
			sbud.append(ARG_EXECUTOR_CORES).append(' ').append(executorCores).append(' ');
		}
		return this;
	}

	protected ExecCommandBuilder numExecutorsArg(StringBuilder sbud) {
		if (numExecutors != -1) {
			sbud.append(ARG_NUM_EXECUTORS).append(' ').append(numExecutors).append(' ');
		}
		return this;
	}

	/**
	 * Appended verbatim and without a trailing space, because it is the last part of the command.
	 */
	protected ExecCommandBuilder jobArgumentsArg(StringBuilder sbud) {
		if (jobArguments != null) {
			sbud.append(jobArguments);
		}
		return this;
	}
}
