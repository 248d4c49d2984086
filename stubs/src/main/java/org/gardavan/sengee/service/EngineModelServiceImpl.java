// Stand-in for the platform library org.gardavan.sengee.service, which can't be had: only the members gosooz calls.
package org.gardavan.sengee.service;

import org.gardavan.sengee.model.ModelDescriptor;
import org.gardavan.sengee.model.SengeeModel;

public class EngineModelServiceImpl {
    /** Creates the model the descriptor names through its no-argument constructor. */
    public SengeeModel toStandardModel(ModelDescriptor modelDescriptor) {
        try {
            return (SengeeModel) Class.forName(modelDescriptor.getModelClass(), true,
                    Thread.currentThread().getContextClassLoader()).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new IllegalArgumentException(
                    String.format("Can't create model '%s'!", modelDescriptor.getModelClass()), e);
        }
    }
}
