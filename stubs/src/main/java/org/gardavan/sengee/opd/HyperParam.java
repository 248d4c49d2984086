// Stand-in for the platform library org.gardavan.sengee.opd, which can't be had: only the members gosooz calls.
package org.gardavan.sengee.opd;

public class HyperParam {
}
