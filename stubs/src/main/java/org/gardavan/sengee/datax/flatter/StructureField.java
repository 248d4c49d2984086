// Stand-in for the platform library org.gardavan.sengee.datax.flatter, which can't be had: only the members gosooz calls.
package org.gardavan.sengee.datax.flatter;

import org.gardavan.moql.EntityMap;

public interface StructureField {
    String getName();

    Object getFieldValue(EntityMap entityMap);

    Object getFieldValue(String data);
}
