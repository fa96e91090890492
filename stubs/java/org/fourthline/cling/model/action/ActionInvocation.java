package org.fourthline.cling.model.action;

import org.fourthline.cling.model.meta.Service;

/**
 * Stand-in for Cling's ActionInvocation: names the UPnP action a DLNA callback answers.
 */
public class ActionInvocation<S extends Service> {
    private final String actionName;

    /**
     * Cling builds this from an Action, not a name.
     */
    public ActionInvocation(String actionName) {
        this.actionName = actionName;
    }

    @Override
    public String toString() {
        return "ActionInvocation{" + actionName + "}";
    }
}
