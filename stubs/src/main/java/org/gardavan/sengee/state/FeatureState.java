// Stand-in for the platform library org.gardavan.sengee.state, which can't be had: only the members gosooz calls.
package org.gardavan.sengee.state;

public class FeatureState {
}
