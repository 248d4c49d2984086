// Stand-in for the platform library org.gardavan.base.io, which can't be had: only the members gosooz calls.
package org.gardavan.base.io;

import java.io.FileOutputStream;

/** Resources are files: a location is a file path. */
public class DefaultResourceLoader implements ResourceLoader {
    @Override
    public Resource getResource(String location) {
        return () -> new FileOutputStream(location);
    }
}
