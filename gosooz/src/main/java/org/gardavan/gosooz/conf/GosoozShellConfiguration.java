/*
 * Holds what the launched shell is told: the running mode as an enum name (STREAM by default), a
 * Properties bag of running properties, and whether the graph is encrypted. AbstractGosoozEngine
 * fills one in and dumps it as YAML through its getters.
 */
package org.gardavan.gosooz.conf;

import java.io.Serializable;
import java.util.Properties;

import org.gardavan.gosooz.engine.RunningMode;

public class GosoozShellConfiguration implements Serializable {
    protected String runningMode = RunningMode.STREAM.name();
    protected Properties runningProps = new Properties();
    private boolean encrypt = false;

    public String getRunningMode() {
        return runningMode;
    }

    public void setRunningMode(String runningMode) {
        this.runningMode = runningMode;
    }

    public Properties getRunningProps() {
        return runningProps;
    }

    public void setRunningProps(Properties runningProps) {
        this.runningProps = runningProps;
    }

    public boolean isEncrypt() {
        return encrypt;
    }

    public void setEncrypt(boolean encrypt) {
        this.encrypt = encrypt;
    }
}
