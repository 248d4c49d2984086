// Stand-in for the platform library org.gardavan.sengee.opa, which can't be had: only the members gosooz calls.
package org.gardavan.sengee.opa;

public class InputStreamEntry extends StreamEntry {
    public InputStreamEntry(String streamName) {
        super(streamName);
    }

    public InputStreamEntry(StreamEntry streamEntry) {
        super(streamEntry.getStreamName());
    }
}
