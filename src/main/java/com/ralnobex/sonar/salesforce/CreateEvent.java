/*
 * Reports an alert by writing it as a single error-level line to the Sonar log.
 */
package com.ralnobex.sonar.salesforce;

import org.sonar.api.resources.Resource;
import org.sonar.api.utils.log.Logger;
import org.sonar.api.utils.log.Loggers;

@Deprecated
public class CreateEvent {
    private static final Logger LOG = Loggers.get(CreateEvent.class);

    public void alert(Resource resource, String alertType, String message) {
        // Trim removes only outer whitespace, so alertType "disk" with message "full " logs
        // "disk': full".
        LOG.error((alertType + "': " + message).trim());
    }
}
