// Stand-in for the platform library org.gardavan.sengee.cluster.cli, which can't be had: YARN is a
// server that commands other machines, so this client reads the application folder that
// stubs/bin/spark-submit keeps for each application id (pid, status, driver.log).
package org.gardavan.sengee.cluster.cli;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.gardavan.wangee.job.RunningState;

public class YarnApplicationClient {
    protected String applicationId;
    protected File appDir;

    public YarnApplicationClient(String applicationId) {
        this.applicationId = applicationId;
        this.appDir = new File(getYarnDir(), applicationId);
    }

    /** $GOSOOZ_YARN_DIR, or gosooz-yarn in the temp directory, as in stubs/bin/spark-submit. */
    public static File getYarnDir() {
        String dir = System.getenv("GOSOOZ_YARN_DIR");
        return new File(dir != null ? dir : System.getProperty("java.io.tmpdir") + "/gosooz-yarn");
    }

    public void open() throws IOException {
        if (!appDir.isDirectory()) {
            throw new IOException(String.format("There is no application '%s'!", applicationId));
        }
    }

    public void close() {
    }

    public boolean isAlive() {
        return !new File(appDir, "status").exists();
    }

    public RunningState getStoppedState() throws IOException {
        return read("status").equals("0") ? RunningState.FINISHED : RunningState.FAILURE;
    }

    /** Null after a success; otherwise an exception holding the driver's exception lines. */
    public Throwable getFailureCause() throws IOException {
        if (getStoppedState() == RunningState.FINISHED) {
            return null;
        }
        StringBuilder sbud = new StringBuilder();
        for (String line : new String(getYarnLogs(), StandardCharsets.UTF_8).split("\n")) {
            if (line.contains("Exception") || line.startsWith("\tat ")) {
                sbud.append(line).append('\n');
            }
        }
        return new Exception(String.format("Application %s failed with status %s:\n%s", applicationId,
                read("status"), sbud));
    }

    /** Ends the driver and the processes it started. */
    public void stopApplication() throws IOException {
        long pid = Long.parseLong(read("pid"));
        ProcessHandle.of(pid).ifPresent(process -> {
            process.descendants().forEach(ProcessHandle::destroy);
            process.destroy();
        });
    }

    public byte[] getYarnLogs() throws IOException {
        return Files.readAllBytes(new File(appDir, "driver.log").toPath());
    }

    protected String read(String name) throws IOException {
        return new String(Files.readAllBytes(new File(appDir, name).toPath()), StandardCharsets.UTF_8).trim();
    }
}
