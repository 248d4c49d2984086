/*
 * Collects shared string keys and fixed values: engine and file names, property keys under the
 * gosooz.d, gosooz.r and gosooz.e prefixes, Spark configuration keys, text for matching log
 * output, and metric names. The class is abstract and extends SengeeConstants, so code reaches
 * these and the inherited constants as static fields without an instance.
 */
package org.gardavan.gosooz.engine;

import org.gardavan.sengee.SengeeConstants;

public abstract class EngineConstants extends SengeeConstants {

    /**
     * Name strings for the engine as a whole and for its batch and stream variants; the type value
     * is the plain word spark.
     */
    public static final String GOSOOZ_ENGINE_NAME = "gosooz";

    public static final String GOSOOZ_CF_TYPE = "spark";

    public static final String GOSOOZ_BATCH_ENGINE_NAME = "sparkBatch";

    public static final String GOSOOZ_STREAM_ENGINE_NAME = "sparkStream";

    /**
     * Bare file names with no directory part, one YAML and one XML.
     */
    public static final String GOSOOZ_SHELL_FILE = "gosoozShell.yaml";

    public static final String GOSOOZ_GRAPH_FILE = "gosoozGraph.xml";

    public static final String PROP_D_SPARK_ENV_PROPS = "gosooz.d.spark.envProps";

    public static final String PROP_D_RUNNING_PROPS = "gosooz.d.runningProps";

    public static final String PROP_D_SPARK_JARS = "gosooz.d.spark.jars";

    /**
     * The dotted suffix nests this key under the key name of PROP_D_SPARK_JARS.
     */
    public static final String PROP_D_SPARK_OP_JARS_REMOTE_LIB_PATH = "gosooz.d.spark.jars.op.remoteLibPath";

    public static final String PROP_D_GOSOOZ_JARS = "gosooz.d.gosooz.jars";

    public static final String PROP_D_SPARK_PATH = "gosooz.d.spark.path";

    public static final String PROP_D_WORK_DIR = "gosooz.d.work.dir";

    public static final String PROP_D_SHELLJAR_PATH = "gosooz.d.shelljar.path";

    public static final String PROP_D_RUNNING_MODE = "gosooz.d.runningMode";

    /**
     * From here to PROP_D_JOB_PARAMETERS the keys use Spark's own spark. prefix rather than
     * gosooz.d., although their names still start with PROP_D_.
     */
    public static final String PROP_D_SPARK_MASTER = "spark.master";

    public static final String PROP_D_DEPLOY_MODE = "spark.submit.deployMode";

    public static final String PROP_D_SPARK_VERBOSE = "spark.verbose";

    public static final String PROP_D_YARN_JARS = "spark.yarn.jars";

    public static final String PROP_D_YARN_DIST_JARS = "spark.yarn.dist.jars";

    public static final String PROP_D_DRIVER_MEMORY = "spark.driver.memory";

    public static final String PROP_D_DRIVER_CORES = "spark.driver.cores";

    public static final String PROP_D_DRIVER_EXTRA_CLASSPATH = "spark.driver.extraClassPath";

    public static final String PROP_D_DRIVER_DEFAULT_JAVA_OPTIONS = "spark.driver.defaultJavaOptions";

    public static final String PROP_D_DRIVER_EXTRA_JAVA_OPTIONS = "spark.driver.extraJavaOptions";

    public static final String PROP_D_DRIVER_EXTRA_LIBRARY_PATH = "spark.driver.extraLibraryPath";

    public static final String PROP_D_EXECUTOR_MEMORY = "spark.executor.memory";

    public static final String PROP_D_EXECUTOR_EXTRA_CLASSPATH = "spark.executor.extraClassPath";

    public static final String PROP_D_EXECUTOR_DEFAULT_JAVA_OPTIONS = "spark.executor.defaultJavaOptions";

    public static final String PROP_D_EXECUTOR_EXTRA_JAVA_OPTIONS = "spark.executor.extraJavaOptions";

    public static final String PROP_D_EXECUTOR_EXTRA_LIBRARY_PATH = "spark.executor.extraLibraryPath";

    public static final String PROP_D_EXECUTOR_CORES = "spark.executor.cores";

    public static final String PROP_D_NUM_EXECUTORS = "spark.num.executors";

    public static final String PROP_D_CHILD_PROCESS_LOGGER_NAME = "spark.launcher.childProcLoggerName";

    /**
     * A value, not a key: it matches the Spark launcher's marker for having no primary resource.
     */
    public static final String PROP_D_NO_RESOURCE = "spark-internal";

    public static final String PROP_D_DRIVER_USER_FIRST = "spark.driver.userClassPathFirst";

    public static final String PROP_D_EXECUTOR_USER_FIRST = "spark.executor.userClassPathFirst";

    public static final String PROP_D_JOB_PARAMETERS = "spark.job.parameters";

    public static final String PROP_R_TASK_ID = "gosooz.r.taskId";

    public static final String PROP_R_JOB_ID = "gosooz.r.jobId";

    public static final String PROP_R_GRAPH_ID = "gosooz.r.processGraphId";

    public static final String PROP_R_JOB_TYPE = "gosooz.r.jobType";

    public static final String PROP_R_TASK_OWNER = "gosooz.r.taskOwner";

    public static final String PROP_R_STREAM_DURATION = "gosooz.r.stream.duration";

    public static final String PROP_E_CF_TYPE = "gosooz.e.cfType";

    /**
     * Includes the leading dot, so appending it to a base name such as job gives job.log.
     */
    public static final String LOG_FILE_EXT = ".log";

    /**
     * Regex of one or more whitespace characters, then the literal tracking URL: and a space;
     * group 1 captures the rest of the line, e.g. for the text '  tracking URL: abc/123' group 1
     * is abc/123.
     */
    public static final String WI_AND_APPID_PATTERN = "\\s+tracking URL: (.*)";

    /**
     * Literal text including the double quotes, as the JVM prints when the main thread ends with
     * an uncaught exception.
     */
    public static final String EXCEPTION_FEATURE = "Exception in thread \"main\"";

    public static final String SHUTDOWN_HOOK_FEATURE = "ShutdownHookManager: Shutdown hook called";

    /**
     * Metric names for bytes and records read and written; hyphenated, unlike the dotted property
     * keys.
     */
    public static final String MTR_READ_BYTES = "read-bytes";

    public static final String MTR_WRITE_BYTES = "write-bytes";

    public static final String MTR_READ_RECORDS = "read-records";

    public static final String MTR_WRITE_RECORDS = "write-records";
}
