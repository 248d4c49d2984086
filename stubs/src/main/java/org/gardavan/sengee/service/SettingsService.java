// Stand-in for the platform library org.gardavan.sengee.service, which can't be had: only the members gosooz calls.
package org.gardavan.sengee.service;

public interface SettingsService {
}
