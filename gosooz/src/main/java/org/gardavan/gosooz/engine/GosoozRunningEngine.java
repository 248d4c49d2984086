/*
 * Turns a serialized process graph into a tree of flow operators and runs it on Spark. The
 * constructor runs three steps in a fixed order. It looks up the run-status service, reads the job
 * identity and mode from the properties and gets the Spark session, then parses the graph and
 * builds and initializes the top operator. Every operator receives the same InnerEngineContext,
 * which reads this engine's fields directly, so operators see the values set during setup.
 */
package org.gardavan.gosooz.engine;

import java.util.Properties;

import org.apache.commons.lang3.Validate;
import org.apache.spark.api.java.JavaSparkContext;
import org.apache.spark.sql.SQLContext;
import org.apache.spark.sql.SparkSession;
import org.apache.spark.streaming.Duration;
import org.apache.spark.streaming.api.java.JavaStreamingContext;
import org.gardavan.base.types.DataTypeUtils;
import org.gardavan.flowx.metadata.FlowNodeMetadata;
import org.gardavan.flowx.node.FlowNode;
import org.gardavan.flowx.node.GeneralFlowContext;
import org.gardavan.flowx.util.FlowMetadataUtils;
import org.gardavan.flowx.util.FlowNodeBuilder;
import org.gardavan.gosooz.exception.GosoozException;
import org.gardavan.gosooz.op.GosoozOperator;
import org.gardavan.sengee.io.IOAction;
import org.gardavan.sengee.op.Operator;
import org.gardavan.sengee.service.ProcessRunningService;
import org.gardavan.sengee.service.RemoteServiceFinder;
import org.gardavan.sengee.service.ResourceSpaceSettingsService;
import org.gardavan.sengee.service.SettingsService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GosoozRunningEngine {
    private static Logger logger = LoggerFactory.getLogger(GosoozRunningEngine.class);

    protected String taskId;

    protected String jobId;

    protected String processGraphId;

    protected String jobType;

    protected String owner;

    protected String resourceSpace;

    protected RunningMode runningMode;

    protected int maxResultSize;

    protected SparkSession sparkSession;

    protected JavaSparkContext batchContext;

    protected JavaStreamingContext streamingContext;

    protected SQLContext sqlContext;

    protected String processGraph;

    protected transient RemoteServiceFinder remoteServiceFinder;

    /**
     * Created during field initialization, before the constructor body runs, so it already exists
     * when buildOperators hands it to the operators.
     */
    protected transient EngineContext engineContext = new InnerEngineContext();

    protected transient FlowNodeBuilder flowNodeBuilder;

    protected transient GosoozOperator processOperator;

    protected ProcessRunningService processRunningService;

    public GosoozRunningEngine(Properties engineProperties,
                               FlowNodeBuilder flowNodeBuilder,
                               RemoteServiceFinder remoteServiceFinder,
                               String processGraph)
            throws GosoozException {
        Validate.notNull(engineProperties, "engineProperties is null!");
        Validate.notNull(flowNodeBuilder, "flowNodeBuilder is null!");
        Validate.notNull(remoteServiceFinder, "remoteServiceFinder is null!");
        Validate.notNull(processGraph, "processGraph is null!");
        this.flowNodeBuilder = flowNodeBuilder;
        this.remoteServiceFinder = remoteServiceFinder;
        this.processGraph = processGraph;
        // The order matters: buildOperators needs the identifiers, running mode and Spark session
        // that initializeExecutionEnv sets, because operators reach them through the engine
        // context.
        initializeServices();
        initializeExecutionEnv(engineProperties);
        buildOperators();
    }


    protected void initializeServices() {
        try {
            processRunningService = remoteServiceFinder.lookupService(ProcessRunningService.class);
        } catch (Throwable t) {
            // A failed lookup is only printed and processRunningService stays null, so the engine
            // still runs but reportIOAction sends nothing.
            t.printStackTrace();
        }
    }

    protected void initializeExecutionEnv(Properties engineProperties) {
        // Running mode, task id, job id and graph id are required, and a missing one stops
        // construction with IllegalArgumentException. Job type, owner and resource space are
        // optional and may stay null.
        String prop = engineProperties.getProperty(EngineConstants.PROP_D_RUNNING_MODE);
        if (prop == null) {
            throw new IllegalArgumentException("There is no 'runningMode' property!");
        }
        runningMode = RunningMode.valueOf(prop);
        taskId = engineProperties.getProperty(EngineConstants.PROP_R_TASK_ID);
        if (taskId == null) {
            throw new IllegalArgumentException("There is no 'taskId' property!");
        }
        jobId = engineProperties.getProperty(EngineConstants.PROP_R_JOB_ID);
        if (jobId == null) {
            throw new IllegalArgumentException("There is no 'jobId' property!");
        }
        processGraphId = engineProperties.getProperty(EngineConstants.PROP_R_GRAPH_ID);
        if (processGraphId == null) {
            throw new IllegalArgumentException("There is no 'processGraphId' property!");
        }
        jobType = engineProperties.getProperty(EngineConstants.PROP_R_JOB_TYPE);

        owner = engineProperties.getProperty(EngineConstants.PROP_R_TASK_OWNER);
        resourceSpace = engineProperties.getProperty("ctx.resourceSpace");
        // Defaults to 1000 when the property is absent; operators read it through
        // getMaxResultSize.
        prop = engineProperties.getProperty("ctx.maxResultSize", String.valueOf(1000));
        maxResultSize = DataTypeUtils.intValue(prop);

        sparkSession = SparkSession.builder().getOrCreate();

        // Any mode other than BATCH also gets a streaming context. In BATCH mode batchContext
        // stays null until getBatchContext creates it.
        if (runningMode != RunningMode.BATCH) {
            initializeStreamEnv(engineProperties);
        }
    }

    protected void initializeStreamEnv(Properties engineProperties) {
        // The streaming context is built on the session's own SparkContext, so batch and stream
        // work share one context.
        batchContext = JavaSparkContext.fromSparkContext(sparkSession.sparkContext());
        // The batch interval is in milliseconds and defaults to 1000, one second; a non-numeric
        // value makes Long.valueOf throw NumberFormatException.
        String v = engineProperties.getProperty(EngineConstants.PROP_R_STREAM_DURATION, "1000");
        streamingContext = new JavaStreamingContext(batchContext, new Duration(Long.valueOf(v)));
    }

    protected void buildOperators() throws GosoozException {
        // These types match the operator constructors, such as those of ConsoleOutputOperator and
        // DataGenerationOperator, which take metadata, a parent node and the engine context.
        Class[] parameterTypes = {
                FlowNodeMetadata.class,
                FlowNode.class,
                EngineContext.class
        };

        try {
            FlowNodeMetadata flowNodeMetadata = FlowMetadataUtils.loadFlowNodeMetadataFromString(processGraph);
            Object[] parameters = {
                    flowNodeMetadata,
                    null,
                    engineContext
            };
            processOperator = flowNodeBuilder
                    .buildFlowNode(parameterTypes, parameters);

            // Initialization must follow building. Any failure in parsing, building or
            // initializing is wrapped in GosoozException and ends construction.
            processOperator.initialize();

            logger.info("engine initialization completated!");
        } catch (Exception e) {
            throw new GosoozException(e);
        }
    }


    /**
     * Batch operators run while they are built; a stream job starts the streaming context here and
     * runs until it is stopped.
     */
    public void execute() throws GosoozException {
        if (runningMode == RunningMode.STREAM) {
            try {
                // awaitTermination blocks the calling thread until the streaming context stops or
                // fails; in any other mode execute returns at once.
                streamingContext.start();
                streamingContext.awaitTermination();
            } catch (Exception e) {
                throw new GosoozException(e);
            }
        }
    }

    /**
     * The view of the engine that operators see; as a non-static inner class it reads the
     * enclosing engine's fields on each call.
     */
    protected class InnerEngineContext extends GeneralFlowContext implements EngineContext {

        @Override
        public String getTaskId() {
            return taskId;
        }

        public String getJobId() {
            return jobId;
        }

        public String getProcessGraphId() {
            return processGraphId;
        }

        public String getJobType() {
            return jobType;
        }

        public String getOwner() {
            return owner;
        }

        public String getResourceSpace() {
            return resourceSpace;
        }

        public RunningMode getRunningMode() {
            return runningMode;
        }

        @Override
        public int getMaxResultSize() {
            return maxResultSize;
        }

        public JavaSparkContext getBatchContext() {
            // Created lazily from the session's SparkContext and stored in the engine field, so
            // later calls return the same object.
            if (batchContext == null) {
                batchContext = JavaSparkContext.fromSparkContext(sparkSession.sparkContext());
            }
            return batchContext;
        }

        @Override
        public SparkSession getContext() {
            return sparkSession;
        }

        public JavaStreamingContext getStreamingContext() {
            return streamingContext;
        }

        @Override
        public <T> T lookupService(Class<?> aClass) {
            T o = remoteServiceFinder.lookupService(aClass);
            // When SettingsService is requested and a resource space is set, the service found is
            // wrapped in ResourceSpaceSettingsService for that space. Any other class, or no
            // resource space, returns the object as found.
            if (aClass == SettingsService.class && resourceSpace != null) {
                return (T) new ResourceSpaceSettingsService(resourceSpace, (SettingsService) o);
            }
            return o;
        }

        public <T> T lookupNamedService(String s) {
            return remoteServiceFinder.lookupNamedService(s);
        }

        public <T> T delegate(Object callbackObject, Class<?> delegatedClass) {
            return remoteServiceFinder.delegate(callbackObject, delegatedClass);
        }

        public <T> T undelegate(Object delegateObject) {
            return remoteServiceFinder.undelegate(delegateObject);
        }

        public void reportIOAction(Operator operator, IOAction ioAction) {
            // The operator argument is not used; only the IO action is forwarded, and nothing
            // happens when the status service was not found.
            if (processRunningService != null) {
                processRunningService.notifyIOFinished(ioAction);
            }
        }

    }
}
