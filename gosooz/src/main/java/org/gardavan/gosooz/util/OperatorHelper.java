/*
 * Builds and parses operator names. Building joins id, ports and parent id as id|ports|parentId,
 * then encrypts it with the default AesSecurity instance, returning the plain text if encryption
 * throws. Parsing decrypts the text between the first parentheses, or keeps it as is on failure,
 * splits it on '|' and returns the fields as an Object array.
 */
package org.gardavan.gosooz.util;

import java.security.GeneralSecurityException;

import org.gardavan.util.encrypt.AesSecurity;
import org.gardavan.wangee.job.RunningState;

public abstract class OperatorHelper {

    public static String buildOperatorName(String id, String[] portNames,
            String parentId) {
        String operatorName = spliceOperatorName(id, portNames, parentId);
        try {
            return AesSecurity.defaultInstantce
                    .encrypt(operatorName.getBytes());
        } catch (GeneralSecurityException e) {
            return operatorName;
        }
    }

    /**
     * A null port array or a null or empty parent writes one space, because String.split drops
     * trailing empty strings and a|p| would give only two segments; e.g. id a, ports {p1,p2} and
     * no parent gives a|p1,p2| .
     */
    protected static String spliceOperatorName(String id, String[] portNames,
            String parentId) {
        StringBuilder sbud = new StringBuilder();
        // "id|portNames|parentId"
        sbud.append(id);
        sbud.append('|');
        if (portNames != null) {
            for (int i = 0; i < portNames.length; i++) {
                if (i != 0) {
                    sbud.append(',');
                }
                sbud.append(portNames[i]);
            }
        } else {
            sbud.append(" ");
        }
        sbud.append('|');
        if (parentId != null && !parentId.isEmpty()) {
            sbud.append(parentId);
        } else {
            sbud.append(" ");
        }
        return sbud.toString();
    }

    public static Object[] parseOperatorName(String operatorName) {
        String name = decryptOperatorName(operatorName);
        String[] segs = name.split("\\|");
        // A '|' inside any field changes the segment count, so such names parse to null.
        if (segs.length != 3) {
            return null;
        }
        for (int i = 0; i < segs.length; i++) {
            segs[i] = segs[i].trim();
        }
        // Slot 0 is the trimmed id, slot 1 a String[] of ports and slot 2 the parent; slots 1 and
        // 2 stay null when their trimmed text is empty, so the space placeholders come back as
        // null.
        Object[] objects = new Object[segs.length];
        objects[0] = segs[0];
        if (segs[1].length() > 0) {
            objects[1] = segs[1].split(",");
        }
        if (segs[2].length() > 0) {
            objects[2] = segs[2];
        }
        return objects;
    }

    protected static String decryptOperatorName(String name) {
        int bInx = name.indexOf('(');
        int eInx = name.indexOf(')');
        // Takes the text strictly between the first '(' and the first ')'; if decryption throws,
        // that raw text is parsed instead.
        String n = name.substring(bInx + 1, eInx);
        try {
            return new String(AesSecurity.defaultInstantce.decrypt(n));
        } catch (GeneralSecurityException e) {
            return n;
        }
    }

    public static RunningState toRunningState(String status) {
        // todo,根据status对应RunningState
        return RunningState.FINISHED;
    }
}
