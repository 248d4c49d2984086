// Stand-in for the platform library org.gardavan.datax.util.sd, which can't be had: only the members gosooz calls.
package org.gardavan.datax.util.sd;

import java.io.Serializable;

import org.gardavan.datax.sd.ColumnMetadata;
import org.gardavan.datax.sd.RowSet;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public abstract class RowSetUtils {
    /**
     * {"name":..., "columns":[{"name","type"}...], "rows":[[...]...]}; with withColumns false the
     * columns are left out.
     */
    public static JsonObject toJson(RowSet rowSet, boolean withColumns) {
        Gson gson = new Gson();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("name", rowSet.getName());
        if (withColumns) {
            JsonArray columns = new JsonArray();
            for (ColumnMetadata columnMetadata : rowSet.getColumnSetMetadata().getColumns()) {
                JsonObject column = new JsonObject();
                column.addProperty("name", columnMetadata.getName());
                column.addProperty("type", String.valueOf(columnMetadata.getType()));
                columns.add(column);
            }
            jsonObject.add("columns", columns);
        }
        JsonArray rows = new JsonArray();
        for (Serializable[] row : rowSet.getRows()) {
            JsonArray values = new JsonArray();
            for (Serializable value : row) {
                values.add(value == null ? null : gson.toJsonTree(value));
            }
            rows.add(values);
        }
        jsonObject.add("rows", rows);
        return jsonObject;
    }
}
