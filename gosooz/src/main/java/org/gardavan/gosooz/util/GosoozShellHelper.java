/*
 * Builds a jar in the work directory from the template archive gosooz-shell.zip. It unpacks the
 * template into a staging directory named after the jar, then writes the dependency list, the YAML
 * configuration and the graph text into that directory. It then zips the directory to
 * "<jarName>.jar" and deletes the staging directory. The constructor normalizes workDir so that
 * plain string concatenation forms every path.
 */
package org.gardavan.gosooz.util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.List;

import org.apache.commons.lang3.Validate;
import org.gardavan.base.io.DefaultResourceLoader;
import org.gardavan.base.io.Resource;
import org.gardavan.base.io.ResourceLoader;
import org.gardavan.gosooz.conf.GosoozShellConfiguration;
import org.gardavan.util.io.FileUtils;
import org.gardavan.util.io.ZipUtils;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.Constructor;

public class GosoozShellHelper
{
    public static final String GOSOOZ_SHELL_ZIP = "gosooz-shell.zip";
    public static final String GOSOOZ_DEP_JARS = "depJars.txt";
    public static final String GOSOOZ_GRAPH_FILE = "gosoozGraph.xml";
    public static final String GOSOOZ_SHELL_FILE = "gosoozShell.yaml";

    protected String workDir;
    protected String gosoozShellZip;

    public GosoozShellHelper(String workDir)
    {
        Validate.notEmpty(workDir, "workDir is empty!");
        // A trailing slash is added only when missing, so "/tmp/work" and "/tmp/work/" both give
        // the template path "/tmp/work/gosooz-shell.zip".
        if (workDir.charAt(workDir.length() - 1) != '/') {
            workDir += "/";
        }

        this.workDir = workDir;

        this.gosoozShellZip = this.workDir + GOSOOZ_SHELL_ZIP;
    }

    public String buildShellJar(String jarName, List<String> depJars,
            GosoozShellConfiguration shellConfiguration,
            String gosoozGraph) throws IOException
    {
        String jarDir = workDir + jarName;

        // The three files below are written only after unpacking, so they sit in the staged tree
        // when it is zipped.
        ZipUtils.unzipDirectory(gosoozShellZip, jarDir, true);

        storeDepJars(String.format("%s/%s", jarDir, GOSOOZ_DEP_JARS), depJars);

        storeConfiguration(String.format("%s/%s", jarDir, GOSOOZ_SHELL_FILE),
                shellConfiguration);

        storeGraph(String.format("%s/%s", jarDir, GOSOOZ_GRAPH_FILE), gosoozGraph);

        // The jar is placed beside the staging directory, e.g. jarName "job1" gives
        // "/tmp/work/job1.jar", which is the returned path.
        String jarFile = jarDir + ".jar";
        ZipUtils.zipDirectory(jarDir, true, true, jarFile);

        // The staging directory is removed only after zipping succeeds; if any earlier step
        // throws, it stays on disk.
        FileUtils.deleteDir(new File(jarDir));

        return jarFile;
    }

    protected static void storeDepJars(String depJarsFile, List<String> depJars)
            throws IOException
    {
        // The file is opened in append mode, so entries follow any depJars.txt content already
        // unpacked from the template, one entry per line ending in "\n".
        FileOutputStream fos = new FileOutputStream(depJarsFile, true);
        BufferedWriter bufferedWriter = new BufferedWriter(
                new OutputStreamWriter(fos));

        try {
            for (String depJar : depJars) {
                bufferedWriter.write(depJar);
                bufferedWriter.write("\n");
            }
        } finally {
            // Closing the buffered writer also closes the file stream beneath it.
            bufferedWriter.close();
        }
    }

    protected static void storeConfiguration(String configFile,
            GosoozShellConfiguration shellConfiguration) throws IOException
    {
        Constructor constructor = new Constructor(GosoozShellConfiguration.class);
        Yaml yaml = new Yaml(constructor);

        ResourceLoader resourceLoader = new DefaultResourceLoader();
        Resource resource = resourceLoader.getResource(configFile);
        // The writer uses the platform default charset; closing it closes the resource stream.
        OutputStreamWriter osw = new OutputStreamWriter(
                resource.getOutputStream());
        try {
            yaml.dump(shellConfiguration, osw);
        } finally {
            osw.close();
        }
    }

    protected static void storeGraph(String graphFile, String graph)
            throws IOException
    {
        ResourceLoader resourceLoader = new DefaultResourceLoader();
        Resource resource = resourceLoader.getResource(graphFile);
        OutputStreamWriter osw = new OutputStreamWriter(
                resource.getOutputStream());
        try {
            // The graph string is written as given, with no added newline.
            osw.write(graph);
        } finally {
            osw.close();
        }
    }
}
