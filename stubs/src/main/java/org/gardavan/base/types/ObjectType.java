// Stand-in for the platform library org.gardavan.base.types, which can't be had: only the members gosooz calls.
package org.gardavan.base.types;

/** An object type named by the Java class it declares. */
public class ObjectType extends DataType {
    protected String declarationName;

    public ObjectType(String declarationName) {
        super(DataTypeName.Object);
        this.declarationName = declarationName;
    }

    public String getDeclarationName() {
        return declarationName;
    }
}
