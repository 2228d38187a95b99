// Stand-in for the ad service's action reporter: keeps the action names it was given.
package com.qq.gdt.action;

import java.util.ArrayList;
import java.util.List;

public class GDTAction {
    private static final List<String> ACTIONS = new ArrayList<>();

    public static synchronized void logAction(String action) {
        ACTIONS.add(action);
    }

    /** Test hook: the actions logged so far, oldest first. */
    public static synchronized List<String> getActions() {
        return new ArrayList<>(ACTIONS);
    }
}
