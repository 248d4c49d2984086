// The host's part, which the platform does: builds the engine properties and a ProcessGraphGeer,
// creates the engine, sets the listener, starts it and prints the GeerResult. Run from the checkout's
// root as: java -cp <class path> examples/SubmitGraph.java <engine.properties> <graph.xml> [key=value...]
// Keys: engine (class, GosoozEngine by default), jobType (sparkBatch), maxExpectedRuntime (ms),
// mainCommand and mainArchive (GosoozProgramEngine), and any engine property.
import java.io.File;
import java.io.FileReader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;

import org.gardavan.sengee.debuger.DebugListener;
import org.gardavan.sengee.debuger.EnhanceDebuggable;
import org.gardavan.sengee.engine.ProcessEngine;
import org.gardavan.sengee.engine.ProcessEngineListener;
import org.gardavan.sengee.geer.GeerResult;
import org.gardavan.sengee.geer.GeneralProcessGraphGeer;
import org.gardavan.sengee.geer.ProcessGraphGeer;
import org.gardavan.sengee.service.ConsoleRemoteServiceFinder;
import org.gardavan.sengee.service.RemoteServiceFinder;

public class SubmitGraph {
    /**
     * Reads the engine properties file named by args[0] and the graph file named by args[1]. It
     * blocks until the engine reports its result and then exits. Fewer than two arguments throws
     * ArrayIndexOutOfBoundsException.
     */
    public static void main(String[] args) throws Exception {
        Properties properties = new Properties();
        try (FileReader reader = new FileReader(args[0])) {
            properties.load(reader);
        }
        // Each extra argument is split at its first '=' only, so "a=b=c" sets key a to "b=c". It
        // overrides the same key from the file, e.g. jobType=sparkBatch.debug. An argument without
        // '=' makes indexOf return -1, and substring(0, -1) then throws
        // StringIndexOutOfBoundsException.
        for (int i = 2; i < args.length; i++) {
            properties.setProperty(args[i].substring(0, args[i].indexOf('=')), args[i].substring(args[i].indexOf('=') + 1));
        }
        Properties envProperties = new Properties();
        Map<String, String> sparkEnv = new HashMap<>();
        Map<String, String> runningProps = new HashMap<>();
        // Keys under the two prefixes are gathered into maps with the prefix stripped:
        // gosooz.d.spark.envProps.SPARK_HOME=/opt/spark becomes SPARK_HOME -> /opt/spark in
        // sparkEnv. Every other key is copied to envProperties unchanged.
        for (String key : properties.stringPropertyNames()) {
            String value = properties.getProperty(key);
            if (key.startsWith("gosooz.d.spark.envProps.")) {
                sparkEnv.put(key.substring("gosooz.d.spark.envProps.".length()), value);
            } else if (key.startsWith("gosooz.d.runningProps.")) {
                runningProps.put(key.substring("gosooz.d.runningProps.".length()), value);
            } else {
                envProperties.setProperty(key, value);
            }
        }
        // Stored with put because the values are Maps, which setProperty cannot take; getProperty
        // returns null for such non-String values, so they must be read with get.
        envProperties.put("gosooz.d.spark.envProps", sparkEnv);
        envProperties.put("gosooz.d.runningProps", runningProps);
        // The default target/work is used only to create this directory and is not written back
        // into envProperties. The result of mkdirs is ignored.
        new File(envProperties.getProperty("gosooz.d.work.dir", "target/work")).mkdirs();

        GeneralProcessGraphGeer geer = new GeneralProcessGraphGeer();
        // Two runs started in the same millisecond would get the same task id.
        geer.setTaskId("task" + System.currentTimeMillis());
        geer.setJobId("job1");
        geer.setProcessGraphId("graph1");
        geer.setOwner(System.getProperty("user.name"));
        // A job type ending in ".debug" switches on the debug listener and the hold-and-resume
        // steps below.
        geer.setJobType(envProperties.getProperty("jobType", "sparkBatch"));
        geer.setProcessGraph(new String(Files.readAllBytes(Paths.get(args[1])), "UTF-8"));
        // Defaults to "0"; a value that is not a number throws NumberFormatException here, before
        // any engine exists.
        geer.setMaxExpectedRuntime(Long.parseLong(envProperties.getProperty("maxExpectedRuntime", "0")));
        // Both are null when absent; the heading names GosoozProgramEngine as their user.
        geer.setMainCommand(envProperties.getProperty("mainCommand"));
        geer.setMainArchive(envProperties.getProperty("mainArchive"));

        String engineClass = envProperties.getProperty("engine", "org.gardavan.gosooz.engine.GosoozEngine");
        // The class must implement ProcessEngine and have a public constructor taking exactly
        // (Properties, RemoteServiceFinder, ProcessGraphGeer). Otherwise reflection throws
        // NoSuchMethodException or the cast throws ClassCastException.
        ProcessEngine engine = (ProcessEngine) Class.forName(engineClass)
                .getConstructor(Properties.class, RemoteServiceFinder.class, ProcessGraphGeer.class)
                .newInstance(envProperties, new ConsoleRemoteServiceFinder(), geer);
        // Released once by onProcessFinished so that main can wait for the result. The listener is
        // set before start(), as GosoozEngineIT's start helper also does, so no report arrives
        // before a listener exists.
        CountDownLatch finished = new CountDownLatch(1);
        engine.setProcessEngineListener(new ProcessEngineListener() {
            public void onTrackUrl(String taskId, String trackUrl) {
                System.out.println("tracking URL of " + taskId + ": " + trackUrl);
            }

            public void onProcessFinished(GeerResult result) {
                System.out.println("state: " + result.getRunningState());
                System.out.println("application id: " + result.getCfkApplicationId());
                System.out.println("error message: " + result.getErrorMessage());
                // The log bytes are decoded with the platform's default charset.
                System.out.println("log:\n" + new String(result.getLog()));
                finished.countDown();
            }
        });
        // In debug mode the engine must also implement EnhanceDebuggable, or the cast below throws
        // ClassCastException.
        boolean debug = geer.getJobType().endsWith(".debug");
        if (debug) {
            ((EnhanceDebuggable) engine).setDebugListener(new DebugListener() {
                public void onLog(byte[] log) {
                    System.out.print("debug log: " + new String(log));
                }

                public void onTrackUrl(String trackUrl) {
                    System.out.println("debug tracking URL: " + trackUrl);
                }
            });
        }
        engine.start();
        // A debug run stays held after start() until resumeAll is called; GosoozEngineIT sees no
        // tracking URL within three seconds until then. Here it is resumed after one second.
        if (debug) {
            System.out.println("held; resuming");
            Thread.sleep(1000);
            ((EnhanceDebuggable) engine).resumeAll();
        }
        // Waits for the single countDown from onProcessFinished, then exits with status 0 whatever
        // state the result reports.
        finished.await();
        System.exit(0);
    }
}
