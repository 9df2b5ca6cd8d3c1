package org.wazzapps.sdk;

/**
 * Stand-in for the Wazz ad SDK's tracked activity, an ad service that is not rebuilt here.
 */
public interface WazzTrackedActivity {
    String getActivityName();
}
