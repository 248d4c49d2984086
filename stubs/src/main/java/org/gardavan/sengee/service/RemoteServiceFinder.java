// Stand-in for the platform library org.gardavan.sengee.service, which can't be had: only the members gosooz calls.
package org.gardavan.sengee.service;

/** Finds the platform's services for an engine or a driver. */
public interface RemoteServiceFinder {
    <T> T lookupService(Class<?> serviceClass);

    <T> T lookupNamedService(String name);

    <T> T delegate(Object callbackObject, Class<?> delegatedClass);

    <T> T undelegate(Object delegateObject);
}
