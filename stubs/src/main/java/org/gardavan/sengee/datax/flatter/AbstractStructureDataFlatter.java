// Stand-in for the platform library org.gardavan.sengee.datax.flatter, which can't be had: only the members gosooz calls.
package org.gardavan.sengee.datax.flatter;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

import org.gardavan.base.lang.Pair;
import org.gardavan.datax.listener.DataListener;
import org.gardavan.moql.EntityMap;
import org.gardavan.moql.MoqlException;
import org.gardavan.moql.PathOperand;

/**
 * Flattens a structure: a Pair(field name, value) per field, then each nested collection's
 * fields; the outermost call hands the collected pairs to the listener.
 */
public abstract class AbstractStructureDataFlatter implements Serializable {
    protected String fieldName;
    protected PathOperand valueOperand;
    protected List<StructureField> structureFields = new LinkedList<StructureField>();
    protected List<AbstractStructureDataFlatter> childFlatters = new LinkedList<AbstractStructureDataFlatter>();
    protected DataListener<Pair<String, Object>> dataListener;

    public AbstractStructureDataFlatter(StructureCollectionMetadata structureCollectionMetadata)
            throws MoqlException {
        this.fieldName = structureCollectionMetadata.getName();
        this.valueOperand = new PathOperand(structureCollectionMetadata.getPath());
        for (StructureFieldMetadata fieldMetadata : structureCollectionMetadata.getFields()) {
            structureFields.add(createStructureField(fieldMetadata));
        }
        for (StructureCollectionMetadata collectionMetadata : structureCollectionMetadata.getCollections()) {
            childFlatters.add(createStructureDataFlatter(collectionMetadata));
        }
    }

    protected abstract AbstractStructureDataFlatter createStructureDataFlatter(
            StructureCollectionMetadata structureCollectionMetadata) throws MoqlException;

    protected abstract StructureField createStructureField(StructureFieldMetadata structureFieldMetadata)
            throws MoqlException;

    public void setDataListener(DataListener<Pair<String, Object>> dataListener) {
        this.dataListener = dataListener;
    }

    public abstract void structure(EntityMap entityMap);

    protected abstract void structure(EntityMap entityMap, List<Pair<String, Object>> entries);

    protected void innerStructure(EntityMap entityMap, List<Pair<String, Object>> entries) {
        boolean outermost = entries == null;
        if (outermost) {
            entries = new LinkedList<Pair<String, Object>>();
        }
        for (StructureField structureField : structureFields) {
            entries.add(new Pair<String, Object>(structureField.getName(), structureField.getFieldValue(entityMap)));
        }
        for (AbstractStructureDataFlatter childFlatter : childFlatters) {
            childFlatter.structure(entityMap, entries);
        }
        if (outermost && dataListener != null) {
            dataListener.onData(entries);
        }
    }

    protected abstract boolean isCollection(Object o);

    protected abstract List<Object> selectByFilter(Object o);

    protected abstract List<Object> selectByRange(Object o);
}
