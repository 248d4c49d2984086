// Stand-in for the platform library org.gardavan.sengee.io, which can't be had: only the members gosooz calls.
package org.gardavan.sengee.io;

public enum IOType {
    INPUT, OUTPUT
}
