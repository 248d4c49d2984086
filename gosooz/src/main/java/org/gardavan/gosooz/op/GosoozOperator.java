/*
 * Marker type for this engine's operators; adds nothing to Operator.
 */
package org.gardavan.gosooz.op;

import org.gardavan.sengee.op.Operator;

public interface GosoozOperator extends Operator {

}
