// Stand-in for the platform library org.gardavan.base.io, which can't be had: only the members gosooz calls.
package org.gardavan.base.io;

public interface ResourceLoader {
    Resource getResource(String location);
}
