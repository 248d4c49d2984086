// Stand-in for the platform library org.gardavan.sengee.model, which can't be had: only the members gosooz calls.
package org.gardavan.sengee.model;

import java.io.Serializable;

/** Names a model by the class that implements it. */
public class ModelDescriptor implements Serializable {
    protected String modelClass;

    public ModelDescriptor(String modelClass) {
        this.modelClass = modelClass;
    }

    public String getModelClass() {
        return modelClass;
    }
}
