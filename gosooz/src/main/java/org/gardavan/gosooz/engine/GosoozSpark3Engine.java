/*
 * Prepares and starts a launch of GosoozShell on Spark for one process graph. buildLaunchEnv
 * creates the launcher from the environment properties and then calls buildClassPath to add the
 * jar lists. launchJob uses that launcher, so buildLaunchEnv must run first.
 */
package org.gardavan.gosooz.engine;

import java.io.IOException;
import java.util.Map;
import java.util.Properties;

import org.apache.spark.launcher.SparkAppHandle;
import org.apache.spark.launcher.SparkLauncher;
import org.gardavan.gosooz.exception.GosoozException;
import org.gardavan.pluginx.util.DependencyUtils;
import org.gardavan.sengee.geer.ProcessGraphGeer;
import org.gardavan.sengee.service.RemoteServiceFinder;

public class GosoozSpark3Engine extends AbstractGosoozEngine {
    protected SparkLauncher sparkLauncher;
    protected SparkAppHandle sparkAppHandle;

    public GosoozSpark3Engine(Properties envProperties,
                              RemoteServiceFinder remoteServiceFinder,
                              ProcessGraphGeer processGraphGeer) throws GosoozException {
        super(envProperties, remoteServiceFinder, processGraphGeer);
    }

    protected void buildLaunchEnv(String runningJar, Properties envProps) {
        // The map stored under the env-props key becomes the child process environment, and the
        // application is named after the task id.
        sparkLauncher = new SparkLauncher((Map) envProps.get(EngineConstants.PROP_D_SPARK_ENV_PROPS));
        sparkLauncher.setAppName(processGraphGeer.getTaskId());
        // Master and deploy mode default to yarn and cluster when the properties don't set them.
        sparkLauncher.setMaster((String) envProps.getOrDefault(EngineConstants.PROP_D_SPARK_MASTER, "yarn"))
                .setDeployMode((String) envProps.getOrDefault(EngineConstants.PROP_D_DEPLOY_MODE, "cluster"))
                .setAppResource(runningJar)
                .setMainClass("org.gardavan.gosooz.engine.GosoozShell")
                .setVerbose(Boolean.valueOf(envProps.getOrDefault(EngineConstants.PROP_D_SPARK_VERBOSE, "false").toString()));

        // Every property whose key starts with spark is passed through as Spark configuration, so
        // any Spark option can be set through the environment properties.
        for (Map.Entry entry : envProps.entrySet()) {
            if (entry.getKey().toString().startsWith("spark")) {
                sparkLauncher.setConf(entry.getKey().toString(), entry.getValue().toString());
            }
        }

        String sparkYarnJars = envProps.getProperty(EngineConstants.PROP_D_SPARK_JARS);
        if (sparkYarnJars != null) {
            sparkLauncher.setConf(EngineConstants.PROP_D_YARN_JARS, sparkYarnJars);
        }

        buildClassPath(sparkLauncher, envProps);
    }

    protected void buildClassPath(SparkLauncher sparkLauncher, Properties envProps) {
        StringBuilder sbud = new StringBuilder();
        final String gosoozJars = envProps.getProperty(EngineConstants.PROP_D_GOSOOZ_JARS);
        if (gosoozJars != null) {
            sbud.append(gosoozJars);
            sbud.append(',');
        }
        // Example: gosooz jars "a.jar" and dependencies merging to "d1.jar,d2.jar" give
        // "a.jar,d1.jar,d2.jar". Without gosooz jars, only the merged list is used and no leading
        // comma is added.
        sbud.append(DependencyUtils.mergeDependencies(processGraphGeer.getDependencies(), ','));

        sparkLauncher.setConf(EngineConstants.PROP_D_YARN_DIST_JARS, sbud.toString());

        // Both flags default to "true" unless the properties override them.
        sparkLauncher.setConf(EngineConstants.PROP_D_DRIVER_USER_FIRST,
                envProps.getProperty(EngineConstants.PROP_D_DRIVER_USER_FIRST, "true"));

        sparkLauncher.setConf(EngineConstants.PROP_D_EXECUTOR_USER_FIRST,
                envProps.getProperty(EngineConstants.PROP_D_EXECUTOR_USER_FIRST, "true"));
    }

    protected Process launchJob() throws IOException {
        // Starts spark-submit as a child process and returns that process without waiting for the
        // job.
        return sparkLauncher.launch();
    }
}
