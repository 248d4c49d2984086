// Stand-in for the platform library org.gardavan.sengee.model, which can't be had: only the members gosooz calls.
package org.gardavan.sengee.model;

public interface SengeeEstimatorModel extends SengeeModel {
}
