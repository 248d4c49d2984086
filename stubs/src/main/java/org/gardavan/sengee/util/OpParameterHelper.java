// Stand-in for the platform library org.gardavan.sengee.util, which can't be had: only the members gosooz calls.
package org.gardavan.sengee.util;

import org.gardavan.configx.parameter.GroupParameter;

public abstract class OpParameterHelper {
    /** Lifts each tab group's parameters to the top level and drops the groups. */
    public static void stripOffTabParameter(GroupParameter groupParameter) {
        for (GroupParameter group : groupParameter.getGroups()) {
            stripOffTabParameter(group);
            groupParameter.getParameters().putAll(group.getParameters());
        }
        groupParameter.getGroups().clear();
    }
}
