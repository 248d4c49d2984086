// Stand-in for the platform library org.gardavan.util.io, which can't be had: only the members gosooz calls.
package org.gardavan.util.io;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/** A thread that reads a stream and hands each line to its listener. */
public class OutputStreamMonitor extends Thread {
    protected InputStream inputStream;
    protected OutputListener outputListener;

    public OutputStreamMonitor(InputStream inputStream) {
        this.inputStream = inputStream;
        setDaemon(true);
    }

    public void setOutputListener(OutputListener outputListener) {
        this.outputListener = outputListener;
    }

    @Override
    public void run() {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (outputListener != null) {
                    outputListener.onOutputLine(line);
                }
            }
        } catch (IOException e) {
            // the stream ends with its process
        }
    }

    public interface OutputListener {
        void onOutputLine(String line);
    }
}
