/*
 * Lists five kinds of data holder: rowset, dataset, datastream, table and object.
 */
package org.gardavan.gosooz;

public enum GosoozDataPointerType {
    ROWSET, DATASET, DATASTREAM, TABLE, OBJECT;
}
