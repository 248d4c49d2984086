// Stand-in for the platform library org.gardavan.sengee.geer, which can't be had: only the members gosooz calls.
package org.gardavan.sengee.geer;

import java.util.Map;
import java.util.Properties;
import java.util.Set;

/** A task the host hands to an engine: the graph (or a program), its identity and its settings. */
public interface ProcessGraphGeer {
    String getTaskId();

    String getJobId();

    String getJobType();

    String getProcessGraphId();

    String getOwner();

    String getProcessGraph();

    boolean isEncrypt();

    Properties getProperties();

    long getMaxExpectedRuntime();

    Map<String, Set<String>> getDependencies();

    String getMainCommand();

    String getMainArchive();
}
