// Stand-in for the platform library org.gardavan.base.io, which can't be had: only the members gosooz calls.
package org.gardavan.base.io;

import java.io.IOException;
import java.io.OutputStream;

public interface Resource {
    OutputStream getOutputStream() throws IOException;
}
