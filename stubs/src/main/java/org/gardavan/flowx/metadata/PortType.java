// Stand-in for the platform library org.gardavan.flowx.metadata, which can't be had: only the members gosooz calls.
package org.gardavan.flowx.metadata;

public enum PortType {
    INPUT, OUTPUT, INTERNAL
}
