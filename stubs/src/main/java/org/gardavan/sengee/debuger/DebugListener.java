// Stand-in for the platform library org.gardavan.sengee.debuger, which can't be had: only the members gosooz calls.
package org.gardavan.sengee.debuger;

public interface DebugListener {
    void onLog(byte[] log);

    void onTrackUrl(String trackUrl);
}
