// Stand-in for the platform library org.gardavan.sengee.op, which can't be had: only the members gosooz calls.
package org.gardavan.sengee.op;

public interface OperatorTracker {
}
