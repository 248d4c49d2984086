// Stand-in for the platform library org.gardavan.datax.sd, which can't be had: only the members gosooz calls.
package org.gardavan.datax.sd;

import java.io.Serializable;
import java.util.List;

public interface PlRowSet extends Serializable {
    List<Serializable[]> getRows();
}
