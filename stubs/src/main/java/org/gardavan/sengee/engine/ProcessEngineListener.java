// Stand-in for the platform library org.gardavan.sengee.engine, which can't be had: only the members gosooz calls.
package org.gardavan.sengee.engine;

import org.gardavan.sengee.geer.GeerResult;

public interface ProcessEngineListener {
    void onTrackUrl(String taskId, String trackUrl);

    void onProcessFinished(GeerResult geerResult);
}
