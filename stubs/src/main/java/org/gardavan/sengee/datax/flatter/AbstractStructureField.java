// Stand-in for the platform library org.gardavan.sengee.datax.flatter, which can't be had: only the members gosooz calls.
package org.gardavan.sengee.datax.flatter;

import java.io.Serializable;

import org.gardavan.moql.MoqlException;
import org.gardavan.moql.PathOperand;

/** A field whose value the operand of its path reads. */
public abstract class AbstractStructureField implements StructureField, Serializable {
    protected StructureFieldMetadata structureFieldMetadata;
    protected PathOperand valueOperand;

    public AbstractStructureField(StructureFieldMetadata structureFieldMetadata) throws MoqlException {
        this.structureFieldMetadata = structureFieldMetadata;
        this.valueOperand = new PathOperand(structureFieldMetadata.getPath());
    }

    @Override
    public String getName() {
        return structureFieldMetadata.getName();
    }

    protected abstract String toString(Object o);
}
