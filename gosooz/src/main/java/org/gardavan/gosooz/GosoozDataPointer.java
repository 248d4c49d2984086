/*
 * Wraps one piece of data with the ColumnSetMetadata for its columns, and tags it with a
 * GosoozDataPointerType chosen from the data's runtime class. Callers read getPointerType and then
 * call the matching getter, because each getter only casts the same stored object. A string-keyed
 * property map travels with the data, so extra values can be attached and read back by name.
 */
package org.gardavan.gosooz;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.Validate;
import org.apache.spark.api.java.JavaRDD;
import org.apache.spark.sql.Dataset;
import org.apache.spark.sql.Row;
import org.apache.spark.streaming.api.java.JavaDStream;
import org.gardavan.datax.sd.ColumnSetMetadata;
import org.gardavan.datax.sd.RowSet;

@SuppressWarnings("rawtypes")
public class GosoozDataPointer implements Serializable {
	protected GosoozDataPointerType pointerType;
	protected ColumnSetMetadata columnSetMetadata;
	protected Object dataPointer;
	protected Map<String, Object> dataContext = new HashMap<String, Object>();

	public GosoozDataPointer(ColumnSetMetadata columnSetMetadata, Object data) {
		super();
		Validate.notNull(columnSetMetadata,"columnSetMetadata is null!");
		Validate.notNull(data,"data is null!");
		this.columnSetMetadata = columnSetMetadata;
		this.dataPointer = data;

		// The type is fixed once, here: a RowSet, JavaRDD, JavaDStream or Dataset each get their
		// own type, and any other object falls back to OBJECT.
		if (data instanceof RowSet) {
			pointerType = GosoozDataPointerType.ROWSET;
		} else if (data instanceof JavaRDD) {
			pointerType = GosoozDataPointerType.DATASET;
		} else if (data instanceof JavaDStream) {
			pointerType = GosoozDataPointerType.DATASTREAM;
		} else if (data instanceof Dataset) {
			pointerType = GosoozDataPointerType.TABLE;
		} else {
			pointerType = GosoozDataPointerType.OBJECT;
		}
	}

	public ColumnSetMetadata getColumnSetMetadata() {
		return columnSetMetadata;
	}

	/**
	 * No getter checks pointerType, so calling the one for another kind fails with
	 * ClassCastException.
	 */
	public RowSet getRowSet() {
		return (RowSet) dataPointer;
	}

	public JavaRDD getDataSet() {
		return (JavaRDD) dataPointer;
	}

	public JavaDStream getDataStream() {
		return (JavaDStream) dataPointer;
	}

	public Dataset<Row> getTable() {
		return (Dataset<Row>) dataPointer;
	}

	public Object getObject() {
		return dataPointer;
	}

	public GosoozDataPointerType getPointerType() {
		return pointerType;
	}

	public Map<String, Object> getDataContext() {
		return dataContext;
	}

	public GosoozDataPointer putProperty(String name, Object value) {
		dataContext.put(name, value);
		return this;
	}

	public Object getProperty(String name) {
		return dataContext.get(name);
	}

	/**
	 * An absent name and a name stored with a null value both raise NullPointerException, with the
	 * name in the message.
	 */
	public Object checkAndGetProperty(String name) {
		Object obj = dataContext.get(name);
		if (obj == null) {
			throw new NullPointerException(
					String.format("The property '%s' doesn't exist!", name));
		}
		return obj;
	}

	/**
	 * Returns defaultValue whenever the stored value is null, so a key explicitly mapped to null
	 * also yields the default.
	 */
	public Object getProperty(String name, Object defaultValue) {
		Object obj = dataContext.get(name);
		if (obj == null) {
			return defaultValue;
		}
		return obj;
	}

	public Object removeProperty(String name) {
		return dataContext.remove(name);
	}

}
