/*
 * Prepares a process graph as an external job, launches it and follows it to one finished report.
 * The constructor makes a per-task work directory, parses the graph (decrypting when flagged),
 * opens a file logger, writes a YAML shell configuration and the graph text, adds both to a copy
 * of the shell jar and passes its path to the subclass's buildLaunchEnv. start() runs launchJob
 * and feeds output to LogAndExtractPrinter, which detects failure text or a tracking URL; a URL
 * starts ClientMonitorThread polling the application. Endings go through reportProcessFinished,
 * whose reported flag lets only the first call notify the listener and close the logger.
 */
package org.gardavan.gosooz.engine;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock.ReadLock;
import java.util.concurrent.locks.ReentrantReadWriteLock.WriteLock;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.Validate;
import org.apache.log4j.Level;
import org.apache.log4j.WriterAppender;
import org.apache.log4j.spi.LoggingEvent;
import org.gardavan.brackets.ds.DataPage;
import org.gardavan.datax.sd.RowSet;
import org.gardavan.flowx.metadata.FlowNodeMetadata;
import org.gardavan.flowx.util.FlowMetadataUtils;
import org.gardavan.gosooz.conf.GosoozShellConfiguration;
import org.gardavan.gosooz.exception.GosoozException;
import org.gardavan.gosooz.exception.GosoozRuntimeException;
import org.gardavan.gosooz.util.ProcessEngineLoggerHelper;
import org.gardavan.lang.util.ExceptionUtils;
import org.gardavan.sengee.cluster.cli.YarnApplicationClient;
import org.gardavan.sengee.debuger.Breakpoint;
import org.gardavan.sengee.debuger.Cachepoint;
import org.gardavan.sengee.debuger.DebugListener;
import org.gardavan.sengee.debuger.EnhanceDebuggable;
import org.gardavan.sengee.engine.ProcessEngine;
import org.gardavan.sengee.engine.ProcessEngineListener;
import org.gardavan.sengee.geer.GeerResult;
import org.gardavan.sengee.geer.GeneralGeerResult;
import org.gardavan.sengee.geer.ProcessGraphGeer;
import org.gardavan.sengee.op.OperatorTracker;
import org.gardavan.sengee.service.RemoteServiceFinder;
import org.gardavan.sengee.state.FeatureState;
import org.gardavan.sengee.util.ProcessGraphEncryptor;
import org.gardavan.util.io.OutputStreamMonitor;
import org.gardavan.util.io.OutputStreamMonitor.OutputListener;
import org.gardavan.util.xml.XmlAccessException;
import org.gardavan.wangee.job.RunningState;
import org.yaml.snakeyaml.Yaml;

public abstract class AbstractGosoozEngine implements ProcessEngine,
        EnhanceDebuggable {
    /**
     * Supplies the task id, job type, graph text, encryption flag, extra properties and maximum
     * runtime that later steps read; it must be set before makeWorkDir and the other build steps
     * run.
     */
    protected ProcessGraphGeer processGraphGeer;
    protected FlowNodeMetadata flowNodeMetadata;
    protected transient RemoteServiceFinder remoteServiceFinder;
    /**
     * Set true only after launchJob succeeds and cleared by stop(); volatile because the output
     * readers and the monitor thread read it to notice a stop.
     */
    protected volatile boolean started = false;
    /**
     * Once true, reportProcessFinished returns at once, so the first reported state and error win
     * and the logger is closed only once.
     */
    protected volatile boolean reported = false;
    /**
     * True when the job type ends with ".debug"; only then are debugLogLock and DebugLogAppender
     * created, and setDebugListener and onTrackUrl return early otherwise because the lock would
     * be null.
     */
    protected boolean debugMode;
    protected File workDir;
    /**
     * Stays RUNNING until reportProcessFinished replaces it with the final state.
     */
    protected volatile RunningState runningState = RunningState.RUNNING;
    protected String errorMessage;
    /**
     * Absolute deadline in epoch milliseconds, 0 meaning none; a start at 1000 with a maximum
     * runtime of 500 gives 1500, after which the monitor thread stops the application.
     */
    protected long runningExpiration = 0;
    protected transient ProcessEngineListener processEngineListener;

    /**
     * The write lock guards replacing debugListener and read locks guard calling it, so a listener
     * is never swapped in the middle of a call.
     */
    protected ReentrantReadWriteLock debugLogLock;
    protected DebugListener debugListener;

    protected GosoozEngineLogger engineLogger;

    /**
     * Group 1 of a match in a job output line is taken as the tracking URL.
     */
    protected Pattern wiAndAppidPattern = Pattern
            .compile(EngineConstants.WI_AND_APPID_PATTERN);
    protected YarnApplicationClient yarnApplicationClient;
    protected SparkApplicationClient sparkApplicationClient;
    /**
     * Set once from the first matching output line, or left null; while it is null,
     * LogAndExtractPrinter also watches for exception text and for a stop.
     */
    protected String yarnApplicationId;
    protected ClientMonitorThread clientMonitorThread;
    protected Process sparkProcess;

    /**
     * Leaves the graph, work directory and logger unset.
     */
    protected AbstractGosoozEngine() {

    }

    public AbstractGosoozEngine(Properties envProperties,
                                RemoteServiceFinder remoteServiceFinder, ProcessGraphGeer processGraphGeer)
            throws GosoozException {
        Validate.notNull(envProperties, "envProperties is null!");
        Validate.notNull(remoteServiceFinder, "remoteServiceFinder is null!");
        Validate.notNull(processGraphGeer, "processGraphGeer is null!");
        this.processGraphGeer = processGraphGeer;
        this.remoteServiceFinder = remoteServiceFinder;
        // Runs after processGraphGeer is assigned because the directory is named after its task
        // id, and before the logger, whose file lives inside it.
        this.workDir = makeWorkDir(envProperties);
        try {
            // The geer may hold the graph encrypted; it is decrypted only for parsing here, and an
            // XML parse failure surfaces as GosoozException.
            if (processGraphGeer.isEncrypt()) {
                this.flowNodeMetadata = FlowMetadataUtils
                        .loadFlowNodeMetadataFromString(ProcessGraphEncryptor
                                .decrypt(processGraphGeer.getProcessGraph()));
            } else {
                this.flowNodeMetadata = FlowMetadataUtils
                        .loadFlowNodeMetadataFromString(processGraphGeer
                                .getProcessGraph());
            }
        } catch (XmlAccessException e) {
            throw new GosoozException(e);
        }
        // debugMode must be settled before initializeEngineLogger, which adds the debug appender
        // and lock only when it is true.
        if (processGraphGeer.getJobType()
                .endsWith(".debug")) {
            this.debugMode = true;
        }
        initializeEngineLogger(envProperties);
        String runningJar = buildRunningShellJar(envProperties);
        // Merged after the jar is built, so graph properties override same-named environment keys
        // only for buildLaunchEnv; the caller's Properties object is changed in place.
        envProperties.putAll(this.processGraphGeer.getProperties());
        buildLaunchEnv(runningJar, envProperties);
    }

    /**
     * Returns the absolute path of a per-task copy of the shell jar holding the shell
     * configuration and graph files; a jar at /lib/shell.jar with work dir /w/t1 gives
     * /w/t1/shell.jar.
     */
    protected String buildRunningShellJar(Properties envProperties)
            throws GosoozException {
        try {
            buildGosoozShellConfiguration(this.workDir, envProperties);
            buildGosoozGraph(this.workDir);

            String shellJarFile = envProperties
                    .getProperty(EngineConstants.PROP_D_SHELLJAR_PATH);
            // A missing path throws IllegalArgumentException unwrapped, since only IOException and
            // InterruptedException are caught and turned into GosoozException.
            if (shellJarFile == null) {
                throw new IllegalArgumentException(String.format(
                        "There is no '%s' property!",
                        EngineConstants.PROP_D_SHELLJAR_PATH));
            }
            File jarFile = new File(shellJarFile);
            // Copying first means the update below changes only this task's jar, not the
            // configured one.
            FileUtils.copyFileToDirectory(jarFile, this.workDir);
            shellJarFile = String.format("%s/%s", this.workDir.getAbsoluteFile(),
                    jarFile.getName());
            // Runs in workDir so the two relative file names resolve. It is waited on, so the copy
            // holds both files before the launch; its output only goes to the engine log.
            Process process = Runtime.getRuntime().exec(
                    String.format("jar -uvf %s %s %s", shellJarFile,
                            EngineConstants.GOSOOZ_SHELL_FILE,
                            EngineConstants.GOSOOZ_GRAPH_FILE), null, this.workDir);
            new ProcessStream2Log(process, new LogPrinter());
            process.waitFor();
            return shellJarFile;
        } catch (IOException | InterruptedException e) {
            throw new GosoozException("Build shell jar failed!", e);
        }
    }

    /**
     * Appends the task id to the configured parent, adding a slash when needed: "/data/work" or
     * "/data/work/" with task t1 both give "/data/work/t1".
     */
    protected File makeWorkDir(Properties envProperties) {
        String parentWorkDir = envProperties
                .getProperty(EngineConstants.PROP_D_WORK_DIR);
        if (parentWorkDir == null || parentWorkDir.isEmpty()) {
            throw new IllegalArgumentException(String.format(
                    "There is no '%s' property!", EngineConstants.PROP_D_WORK_DIR));
        }
        if (parentWorkDir.charAt(parentWorkDir.length() - 1) != '/') {
            parentWorkDir += '/';
        }
        String path = String.format("%s%s", parentWorkDir,
                processGraphGeer.getTaskId());
        File workDir = new File(path);
        // mkdir creates only the last level and returns false if the directory already exists, so
        // the parent must exist and a task id cannot reuse a directory under the same parent.
        if (!workDir.mkdir()) {
            throw new IllegalStateException(String.format(
                    "Couldn't create work dir '%s'!", workDir.getAbsolutePath()));
        }
        return workDir;
    }

    /**
     * Builds the configuration dumped as YAML into GOSOOZ_SHELL_FILE; later putAll calls override
     * earlier keys, so graph properties win over environment running props, which win over the
     * task info.
     */
    protected void buildGosoozShellConfiguration(File workDir,
                                                 Properties envProperties) throws IOException {
        GosoozShellConfiguration gosoozShellConfiguration = new GosoozShellConfiguration();
        gosoozShellConfiguration.setEncrypt(processGraphGeer.isEncrypt());
        String jobType = processGraphGeer.getJobType();
        // Job types starting with the batch engine name run in BATCH mode; every other type runs
        // in STREAM mode.
        if (jobType.startsWith(EngineConstants.GOSOOZ_BATCH_ENGINE_NAME)) {
            gosoozShellConfiguration.setRunningMode(RunningMode.BATCH.name());
        } else {
            gosoozShellConfiguration.setRunningMode(RunningMode.STREAM.name());
        }

        setTaskInfo(gosoozShellConfiguration);
        setEnvRunningProps(gosoozShellConfiguration, envProperties);
        gosoozShellConfiguration.getRunningProps().putAll(
                processGraphGeer.getProperties());

        Yaml yaml = new Yaml();

        File file = new File(workDir, EngineConstants.GOSOOZ_SHELL_FILE);
        // FileWriter uses the platform default charset for the YAML text.
        FileWriter fileWriter = new FileWriter(file);
        try {
            yaml.dump(gosoozShellConfiguration,
                    fileWriter);
        } finally {
            fileWriter.close();
        }
    }

    protected void setTaskInfo(GosoozShellConfiguration gosoozShellConfiguration) {
        Properties runningProps = gosoozShellConfiguration.getRunningProps();
        runningProps.put(EngineConstants.PROP_R_TASK_ID, processGraphGeer.getTaskId());
        runningProps.put(EngineConstants.PROP_R_JOB_ID, processGraphGeer.getJobId());
        runningProps.put(EngineConstants.PROP_R_GRAPH_ID,
                processGraphGeer.getProcessGraphId());
        runningProps.put(EngineConstants.PROP_R_JOB_TYPE, processGraphGeer.getJobType());
        runningProps
                .put(EngineConstants.PROP_R_TASK_OWNER, processGraphGeer.getOwner());
    }

    protected void setEnvRunningProps(
            GosoozShellConfiguration gosoozShellConfiguration,
            Properties envProperties) {
        // The value is used as a Map object, not a string, and is skipped when absent.
        Map map = (Map) envProperties
                .get(EngineConstants.PROP_D_RUNNING_PROPS);
        if (map != null) {
            gosoozShellConfiguration.getRunningProps().putAll(map);
        }
    }

    /**
     * Writes the graph text as the geer holds it, still encrypted when isEncrypt is true, matching
     * the encrypt flag written into the shell configuration.
     */
    protected void buildGosoozGraph(File workDir) throws IOException {
        File file = new File(workDir, EngineConstants.GOSOOZ_GRAPH_FILE);
        FileWriter fileWriter = new FileWriter(file);
        try {
            fileWriter.write(processGraphGeer.getProcessGraph());
        } finally {
            fileWriter.close();
        }
    }

    /**
     * Called last in the constructor, once the work directory, logger and jar are ready, with the
     * copied jar path and the merged properties.
     */
    protected abstract void buildLaunchEnv(String runningJar,
                                           Properties envProperties);

    /**
     * The log file is workDir/<taskId><LOG_FILE_EXT>; engine.log.level goes through log4j's
     * Level.toLevel, which yields DEBUG for an unknown name, while an absent property leaves the
     * level null.
     */
    protected void initializeEngineLogger(Properties envProperties)
            throws GosoozException {
        String fileName = String.format("%s/%s%s", workDir.getPath(),
                processGraphGeer.getTaskId(), EngineConstants.LOG_FILE_EXT);
        String levelName = envProperties
                .getProperty("engine.log.level");
        Level level = null;
        if (levelName != null) {
            level = Level.toLevel(levelName);
        }
        engineLogger = new GosoozEngineLogger(fileName, level);
        // The lock is created only here, so every use of debugLogLock is gated on debugMode.
        if (debugMode) {
            debugLogLock = new ReentrantReadWriteLock();
            engineLogger.addAppender(new DebugLogAppender());
        }
    }

    /**
     * A close failure is only printed, so finishing a task never throws from here.
     */
    protected void destroyEngineLogger() {
        try {
            engineLogger.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the stored application id, or else one extracted from the log text; without one the
     * result carries the local log alone, otherwise the local log merged with the YARN logs.
     */
    protected GeerResult buildGeerResult() {
        GeneralGeerResult geerResult = new GeneralGeerResult(
                processGraphGeer.getTaskId());
        geerResult.setEndTime(new Date());
        geerResult.setRunningState(runningState);
        geerResult.setErrorMessage(errorMessage);
        String log = readLog();
        String applicationId = yarnApplicationId != null ? yarnApplicationId
                : ProcessEngineLoggerHelper.extractApplicationId(log);
        if (applicationId == null) {
            geerResult.setLog(log.getBytes());
        } else {
            geerResult.setCfkApplicationId(applicationId);
            geerResult.setLog(mergeLog(log, applicationId));
        }
        return geerResult;
    }

    /**
     * On a read failure the fixed text "Read log file failed!" becomes the log content instead of
     * an exception.
     */
    protected String readLog() {
        File file = new File(this.engineLogger.getLogFileName());
        try {
            return FileUtils.readFileToString(file, "UTF-8");
        } catch (IOException e) {
            return "Read log file failed!";
        }
    }

    /**
     * Returns local log bytes, a separator line, then the YARN log bytes; with a 100-byte local
     * log, separator length S and 300 YARN bytes, the separator starts at 100 and the YARN part at
     * 100+S in an array of 400+S. A fresh client is made when the field is null.
     */
    protected byte[] mergeLog(String localLog, String applicationId) {
        byte[] sepBytes = "------------------yarn logs----------------\n".getBytes();
        try {
            YarnApplicationClient client = yarnApplicationClient != null ? yarnApplicationClient
                    : new YarnApplicationClient(applicationId);
            byte[] yarnLogBytes = client.getYarnLogs();
            byte[] localLogBytes = localLog.getBytes();
            byte[] mergedLogs = new byte[localLogBytes.length
                    + yarnLogBytes.length + sepBytes.length];
            int offset = 0;
            System.arraycopy(localLogBytes, 0, mergedLogs, offset,
                    localLogBytes.length);
            offset += localLogBytes.length;
            System.arraycopy(sepBytes, 0, mergedLogs, offset, sepBytes.length);
            offset += sepBytes.length;
            System.arraycopy(yarnLogBytes, 0, mergedLogs, offset,
                    yarnLogBytes.length);
            return mergedLogs;
        } catch (IOException e) {
            this.engineLogger.warn("merge log error", e);
            return localLog.getBytes();
        }
    }

    @Override
    public synchronized void start() {
        if (!started) {
            // A non-positive maximum runtime leaves runningExpiration at 0, meaning no timeout.
            if (this.processGraphGeer.getMaxExpectedRuntime() > 0) {
                this.runningExpiration = System.currentTimeMillis()
                        + this.processGraphGeer.getMaxExpectedRuntime();
            }
            try {
                sparkProcess = launchJob();
                // The job's stdout and stderr drive state changes through LogAndExtractPrinter.
                // started is set only after launching succeeds, and before the first line is read.
                started = true;
                new ProcessStream2Log(sparkProcess,
                        new LogAndExtractPrinter());
            } catch (IOException e) {
                this.engineLogger.warn(e.getMessage(), e);
                reportProcessFinished(RunningState.FAILURE, e);
                throw new GosoozRuntimeException("start failed!", e);
            }
        }
    }

    protected abstract Process launchJob() throws IOException;

    /**
     * Acts only until an application id is known: the first line matching the pattern notifies
     * listeners of the tracking URL, then creates both application clients and starts the monitor
     * thread.
     */
    protected void extractAndBuildClient(String log) {
        if (yarnApplicationId != null) {
            return;
        }
        Matcher matcher = wiAndAppidPattern.matcher(log);
        if (matcher.find()) {
            String trackUrl = matcher.group(1);
            try {
                // Listener errors are swallowed so they cannot keep the clients and monitor from
                // being set up.
                if (this.processEngineListener != null) {
                    this.processEngineListener.onTrackUrl(getTaskId(), trackUrl);
                }
                onTrackUrl(trackUrl);
            } catch (Throwable t) {
            }
            yarnApplicationId = extractApplicationId(trackUrl);
            yarnApplicationClient = new YarnApplicationClient(
                    yarnApplicationId);
            sparkApplicationClient = new SparkApplicationClient(trackUrl,
                    yarnApplicationId);
            clientMonitorThread = new ClientMonitorThread();
            clientMonitorThread.start();
        }
    }

    /**
     * The read lock lets this run alongside log delivery while setDebugListener waits; listener
     * errors are only printed.
     */
    private void onTrackUrl(String trackUrl) {
        if (!debugMode) {
            return;
        }
        ReadLock readLock = debugLogLock.readLock();
        readLock.lock();
        try {
            if (debugListener != null) {
                debugListener.onTrackUrl(trackUrl);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            readLock.unlock();
        }
    }

    /**
     * Expects the URL to end with one trailing character such as '/', and returns the segment
     * before it: for "a/b/app_1/", lastIndexOf from index 8 finds 3 and substring(4, 9) gives
     * "app_1".
     */
    protected String extractApplicationId(String trackingUrl) {
        int index = trackingUrl.lastIndexOf('/', trackingUrl.length() - 2);
        return trackingUrl.substring(index + 1, trackingUrl.length() - 1);
    }

    /**
     * Synchronized and guarded by reported, so when output readers, the monitor thread and stop()
     * race, the first call decides the state. A null throwable keeps any errorMessage already set.
     * The state is logged before buildGeerResult reads the log file, and the logger is closed
     * last.
     */
    protected synchronized void reportProcessFinished(RunningState runningState,
                                         Throwable t) {
        if (reported) {
            return;
        }
        reported = true;
        this.runningState = runningState;
        if (t != null) {
            this.errorMessage = ExceptionUtils.stackTrace2String(t);
        }
        this.engineLogger.info(String.format("TaskId:%s State:%s",
                processGraphGeer.getTaskId(), runningState.name()), t);
        if (this.processEngineListener != null) {
            this.processEngineListener.onProcessFinished(buildGeerResult());
        }
        destroyEngineLogger();
    }

    @Override
    public synchronized boolean isStarted() {
        return started;
    }

    /**
     * Clears started first. With an application client, the monitor thread reports TERMINATED once
     * it sees started false; without one, the local process is killed and TERMINATED is reported
     * here.
     */
    @Override
    public synchronized void stop() {
        if (started) {
            started = false;
            this.engineLogger.info("stop debug,taskId: " + getTaskId(), null);
            this.setDebugListener(null);
            if (yarnApplicationClient != null) {
                try {
                    yarnApplicationClient.stopApplication();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            } else {
                if (sparkProcess != null && sparkProcess.isAlive()) {
                    sparkProcess.destroyForcibly();
                }
                reportProcessFinished(RunningState.TERMINATED, null);
            }
        }
    }

    @Override
    public String getTaskId() {
        return processGraphGeer.getTaskId();
    }

    @Override
    public RunningState getRunningState() {
        return this.runningState;
    }

    @Override
    public OperatorTracker getOperatorTrackerById(String id) {
        return null;
    }

    @Override
    public List<OperatorTracker> getOperatorTrackers() {
        return null;
    }

    @Override
    public void setProcessEngineListener(
            ProcessEngineListener processEngineListener) {
        this.processEngineListener = processEngineListener;
    }

    @Override
    public boolean addBreakpoint(Breakpoint breakpoint) {
        throw new UnsupportedOperationException("");
    }

    @Override
    public RowSet getDataByBreakpoint(Breakpoint breakpoint, DataPage dataPage) {
        throw new UnsupportedOperationException("");
    }

    @Override
    public int addBreakpoints(Set<Breakpoint> breakpoints) {
        throw new UnsupportedOperationException("");
    }

    @Override
    public boolean removeBreakpoint(Breakpoint breakpoint) {
        throw new UnsupportedOperationException("");
    }

    @Override
    public void removeAllBreakpoints() {
        throw new UnsupportedOperationException("");
    }

    @Override
    public void resume(Breakpoint breakpoint) {
        throw new UnsupportedOperationException("");
    }

    @Override
    public void resumeAll() {
        throw new UnsupportedOperationException("");
    }

    @Override
    public boolean isBreaked() {
        throw new UnsupportedOperationException("");
    }

    @Override
    public List<Breakpoint> getBreakedpoints() {
        throw new UnsupportedOperationException("");
    }

    @Override
    public List<Breakpoint> getAllBreakpoints() {
        throw new UnsupportedOperationException("");
    }

    @Override
    public RowSet getDataByBreakpoint(Breakpoint breakpoint) {
        throw new UnsupportedOperationException("");
    }

    @Override
    public Set<FeatureState> getFeatureStatesByBreakpoint(Breakpoint breakpoint) {
        throw new UnsupportedOperationException("");
    }

    /**
     * Outside debug mode this does nothing, since no lock exists; the write lock makes the swap
     * wait for any listener call in progress.
     */
    @Override
    public void setDebugListener(DebugListener debugListener) {
        if (!debugMode) {
            return;
        }
        WriteLock writeLock = debugLogLock.writeLock();
        writeLock.lock();
        try {
            this.debugListener = debugListener;
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * Starts one monitor each on the process's stdout and stderr, both delivering lines to the
     * same listener, so its state sees lines from both streams.
     */
    protected class ProcessStream2Log {
        protected OutputStreamMonitor inMonitor;
        protected OutputStreamMonitor errMonitor;

        public ProcessStream2Log(Process process,
                                 OutputListener outputListener) {
            inMonitor = new OutputStreamMonitor(process.getInputStream());
            inMonitor.setOutputListener(outputListener);
            errMonitor = new OutputStreamMonitor(process.getErrorStream());
            errMonitor.setOutputListener(outputListener);

            inMonitor.start();
            errMonitor.start();
        }
    }

    /**
     * Used while the shell jar is updated; it only logs and never changes engine state.
     */
    protected class LogPrinter implements OutputListener {

        @Override
        public void onOutputLine(String line) {
            AbstractGosoozEngine.this.engineLogger.info(line, null);
        }
    }

    /**
     * Before an application id is known, a line containing EXCEPTION_FEATURE switches to
     * collecting: later lines are appended with no separator until one contains
     * SHUTDOWN_HOOK_FEATURE, and the collected text becomes the error message of a FAILURE report.
     * For lines "at a" and "at b" after the exception line, the message is "at aat b".
     */
    protected class LogAndExtractPrinter implements OutputListener {
        protected boolean excepted = false;
        protected StringBuilder sbud = new StringBuilder();

        @Override
        public void onOutputLine(String line) {
            AbstractGosoozEngine.this.engineLogger.info(line, null);
            if (excepted) {
                if (line.indexOf(EngineConstants.SHUTDOWN_HOOK_FEATURE) != -1) {
                    // Set directly and reported with a null throwable, so reportProcessFinished
                    // keeps this text rather than overwriting it.
                    AbstractGosoozEngine.this.errorMessage = sbud.toString();
                    reportProcessFinished(RunningState.FAILURE, null);
                } else {
                    sbud.append(line);
                }
            } else {
                // Once an application id exists, exception text is no longer watched and the
                // monitor thread decides the outcome.
                if (yarnApplicationId == null) {
                    if (line.indexOf(EngineConstants.EXCEPTION_FEATURE) != -1) {
                        excepted = true;
                        return;
                    }
                    // A line arriving after stop() has cleared started is reported as TERMINATED.
                    if (!started) {
                        reportProcessFinished(RunningState.TERMINATED, null);
                        return;
                    }
                }
                extractAndBuildClient(line);
            }
        }

    }

    /**
     * Opens both clients, then polls every 100 ms and ends on the first of: stop() clearing
     * started (TERMINATED), the deadline passing (TIMEOUT), the application no longer alive (its
     * stopped state and cause), or any thrown error (FAILURE). Reports happen before finally, so
     * buildGeerResult still reuses the open YARN client.
     */
    protected class ClientMonitorThread extends Thread {
        protected ClientMonitorThread() {
            setName("GosoozMonitorThread");
        }

        @Override
        public void run() {
            try {
                yarnApplicationClient.open();
                sparkApplicationClient.open();
                while (true) {
                    if (!started) {
                        reportProcessFinished(RunningState.TERMINATED, null);
                        return;
                    }
                    // TIMEOUT is reported whether or not stopping the application throws.
                    if (AbstractGosoozEngine.this.runningExpiration > 0
                            && System.currentTimeMillis() > AbstractGosoozEngine.this.runningExpiration) {
                        try {
                            yarnApplicationClient.stopApplication();
                        } catch (Throwable t) {
                            reportProcessFinished(RunningState.TIMEOUT, null);
                            return;
                        }
                        reportProcessFinished(RunningState.TIMEOUT, null);
                        return;
                    }
                    if (!yarnApplicationClient.isAlive()) {
                        reportProcessFinished(
                                yarnApplicationClient.getStoppedState(),
                                yarnApplicationClient.getFailureCause());
                        return;
                    }
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        break;
                    }
                }
            } catch (Throwable t) {
                reportProcessFinished(RunningState.FAILURE, t);
            } finally {
                sparkApplicationClient.close();
                sparkApplicationClient = null;
                yarnApplicationClient.close();
                yarnApplicationClient = null;
            }
        }
    }

    /**
     * Keeps formatted lines in logCache while no listener is attached, then on the next event with
     * a listener flushes them in arrival order before the current line.
     */
    protected class DebugLogAppender extends WriterAppender {
        private List<String> logCache = new LinkedList<String>();

        @Override
        public void append(LoggingEvent event) {
            String log = this.layout.format(event);
            // Checked without the lock; onLog checks the listener again under the read lock before
            // calling it.
            if (debugListener == null) {
                synchronized (logCache) {
                    logCache.add(log);
                }
                return;
            }
            if (!logCache.isEmpty()) {
                synchronized (logCache) {
                    while (!logCache.isEmpty()) {
                        onLog(logCache.remove(0));
                    }
                }
            }
            onLog(log);
        }

        /**
         * Sends UTF-8 bytes; listener errors are only printed, so logging goes on.
         */
        private void onLog(String log) {
            ReadLock readLock = debugLogLock.readLock();
            readLock.lock();
            try {
                if (debugListener != null) {
                    debugListener.onLog(log.getBytes(Charset
                            .forName("UTF-8")));
                }
            } catch (Throwable t) {
                t.printStackTrace();
            } finally {
                readLock.unlock();
            }
        }

    }

    @Override
    public boolean addCachepoint(Cachepoint cachepoint) {
        throw new UnsupportedOperationException("");
    }

    @Override
    public int addCachepoints(Set<Cachepoint> cachepoints) {
        throw new UnsupportedOperationException("");
    }

    @Override
    public boolean removeCachepoint(Cachepoint cachepoint) {
        throw new UnsupportedOperationException("");
    }
    @Override
    public List<Cachepoint> getAllCachepoints() {
        throw new UnsupportedOperationException("");
    }


}
