// Stand-in for the platform library org.gardavan.sengee.service, which can't be had: only the members gosooz calls.
package org.gardavan.sengee.service;

/** The settings of one resource space, through the service it wraps. */
public class ResourceSpaceSettingsService implements SettingsService {
    protected String resourceSpace;
    protected SettingsService settingsService;

    public ResourceSpaceSettingsService(String resourceSpace, SettingsService settingsService) {
        this.resourceSpace = resourceSpace;
        this.settingsService = settingsService;
    }
}
