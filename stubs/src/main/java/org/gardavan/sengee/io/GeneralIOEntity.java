// Stand-in for the platform library org.gardavan.sengee.io, which can't be had: only the members gosooz calls.
package org.gardavan.sengee.io;

import org.gardavan.datax.sd.ColumnSetMetadata;

public class GeneralIOEntity implements IOEntity {
    protected MediaType mediaType;
    protected String entityType;
    protected String location;
    protected ColumnSetMetadata columnSetMetadata;

    public void setMediaType(MediaType mediaType) {
        this.mediaType = mediaType;
    }

    public void setEntityType(String entityType) {
        this.entityType = entityType;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setColumnSetMetadata(ColumnSetMetadata columnSetMetadata) {
        this.columnSetMetadata = columnSetMetadata;
    }

    @Override
    public String toString() {
        return String.format("%s %s %s", mediaType, entityType, location);
    }
}
