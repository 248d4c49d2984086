// Stand-in for the platform's services, which can't be had: its ProcessRunningService prints each
// call as one line on standard output; other services are not found.
package org.gardavan.sengee.service;

import java.nio.charset.StandardCharsets;

import org.gardavan.sengee.io.IOAction;
import org.gardavan.util.io.ZipUtils;

import com.google.gson.JsonParser;

public class ConsoleRemoteServiceFinder implements RemoteServiceFinder, ProcessRunningService {
    @Override
    public <T> T lookupService(Class<?> serviceClass) {
        if (serviceClass == ProcessRunningService.class) {
            return (T) this;
        }
        return null;
    }

    @Override
    public <T> T lookupNamedService(String name) {
        return null;
    }

    @Override
    public <T> T delegate(Object callbackObject, Class<?> delegatedClass) {
        return (T) callbackObject;
    }

    @Override
    public <T> T undelegate(Object delegateObject) {
        return (T) delegateObject;
    }

    @Override
    public void notifyProcessResult(String taskId, String portName, byte[] zippedResult) {
        String json = new String(ZipUtils.unzipObject(zippedResult), StandardCharsets.UTF_8);
        System.out.println(String.format("notifyProcessResult task=%s port=%s result=%s", taskId, portName,
                JsonParser.parseString(json)));
    }

    @Override
    public void notifyIOFinished(IOAction ioAction) {
        System.out.println(String.format("notifyIOFinished %s", ioAction));
    }
}
