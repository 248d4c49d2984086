// Stand-in for the platform library org.gardavan.configx.parameter, which can't be had: only the members gosooz calls.
package org.gardavan.configx.parameter;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/** A node's parameters by name, with groups of parameters (tabs) under their own names. */
public class GroupParameter implements Serializable {
    protected String name;
    protected Map<String, String> parameters = new LinkedHashMap<String, String>();
    protected List<GroupParameter> groups = new LinkedList<GroupParameter>();

    public GroupParameter(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Map<String, String> getParameters() {
        return parameters;
    }

    public List<GroupParameter> getGroups() {
        return groups;
    }

    public void setParameterValue(String name, String value) {
        parameters.put(name, value);
    }

    public String getParameterValue(String name, String defaultValue) {
        String value = parameters.get(name);
        return value == null ? defaultValue : value;
    }

    public int getParameterValueAsInt(String name, int defaultValue) {
        String value = parameters.get(name);
        return value == null || value.trim().isEmpty() ? defaultValue : Integer.parseInt(value.trim());
    }
}
