// Stand-in for the platform library org.gardavan.sengee.opa, which can't be had: only the members gosooz calls.
package org.gardavan.sengee.opa;

import java.io.Serializable;

public class StreamEntry implements Serializable {
    protected String streamName;

    public StreamEntry(String streamName) {
        this.streamName = streamName;
    }

    public String getStreamName() {
        return streamName;
    }
}
