// Stand-in for the platform library org.gardavan.sengee, which can't be had: only the members gosooz calls.
package org.gardavan.sengee;

public abstract class SengeeConstants {
}
