// Stand-in for the platform library org.gardavan.sengee.service, which can't be had: only the members gosooz calls.
package org.gardavan.sengee.service;

import org.gardavan.sengee.io.IOAction;

public interface ProcessRunningService {
    void notifyProcessResult(String taskId, String portName, byte[] zippedResult);

    void notifyIOFinished(IOAction ioAction);
}
