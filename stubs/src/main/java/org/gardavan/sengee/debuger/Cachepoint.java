// Stand-in for the platform library org.gardavan.sengee.debuger, which can't be had: only the members gosooz calls.
package org.gardavan.sengee.debuger;

public class Cachepoint {
}
