// Stand-in for the platform library org.gardavan.sengee.util, which can't be had: only the members gosooz calls.
package org.gardavan.sengee.util;

import org.gardavan.base.types.DataTypeUtils;
import org.gardavan.datax.sd.ColumnSetMetadata;
import org.gardavan.datax.sd.GeneralColumnMetadata;
import org.gardavan.datax.sd.GeneralColumnSetMetadata;

public abstract class OperatorUtils {
    public static final String PAZO_COLUMN = "operator";

    /** One object column that carries the operator itself. */
    public static ColumnSetMetadata createPazoMetadata() {
        ColumnSetMetadata columnSetMetadata = new GeneralColumnSetMetadata("/pazo");
        GeneralColumnMetadata columnMetadata = new GeneralColumnMetadata(PAZO_COLUMN);
        columnMetadata.setType(DataTypeUtils.OBJECT_TYPE);
        columnSetMetadata.addColumn(columnMetadata);
        return columnSetMetadata;
    }
}
