/*
 * Builds the driver's engine properties from the YAML configuration: its running properties first,
 * then the running mode. It runs the graph text, decrypted when the configuration says it is
 * encrypted, once through GosoozRunningEngine.execute.
 */
package org.gardavan.gosooz.engine;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import org.apache.commons.io.IOUtils;
import org.gardavan.flowx.util.FlowNodeBuilder;
import org.gardavan.gosooz.conf.GosoozShellConfiguration;
import org.gardavan.sengee.service.ConsoleRemoteServiceFinder;
import org.gardavan.sengee.util.ProcessGraphEncryptor;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.Constructor;

/**
 * The driver's main class, which spark-submit runs: reads gosoozShell.yaml and gosoozGraph.xml from
 * the application jar and runs the graph through GosoozRunningEngine.
 */
public class GosoozShell {

    public static void main(String[] args) throws Exception {
        ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
        GosoozShellConfiguration configuration;
        // The context class loader finds both resources in the application jar the driver was
        // started from. getResourceAsStream returns null when a resource is missing.
        try (InputStream in = classLoader.getResourceAsStream(EngineConstants.GOSOOZ_SHELL_FILE)) {
            configuration = new Yaml(new Constructor(GosoozShellConfiguration.class)).load(in);
        }
        String processGraph;
        try (InputStream in = classLoader.getResourceAsStream(EngineConstants.GOSOOZ_GRAPH_FILE)) {
            processGraph = IOUtils.toString(in, StandardCharsets.UTF_8);
        }
        // Only when the configuration's encrypt flag is set is the graph text decrypted; otherwise
        // it is passed on as read.
        if (configuration.isEncrypt()) {
            processGraph = ProcessGraphEncryptor.decrypt(processGraph);
        }
        Properties engineProperties = new Properties();
        engineProperties.putAll(configuration.getRunningProps());
        // Set after putAll, so the configured running mode wins over any same key in runningProps.
        // A null running mode makes setProperty throw NullPointerException.
        engineProperties.setProperty(EngineConstants.PROP_D_RUNNING_MODE, configuration.getRunningMode());
        new GosoozRunningEngine(engineProperties, new FlowNodeBuilder(), new ConsoleRemoteServiceFinder(),
                processGraph).execute();
    }
}
