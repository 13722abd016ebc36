/*
 * Runnable that stores a PilotBridge and a kind code, then on run calls the matching static
 * PilotBridge method with that bridge. Codes 0 to 7 pick specific actions, from reloadPage to
 * openSettings. Any other value, negative ones included, falls through to finishActivity.
 */
package com.evtavan.marennes.pilot;

/**
 * Tâche de pont sans argument : exécute l'action du PilotBridge choisie par {@code kind}.
 */
public final class BridgeIntTask implements Runnable {
    public final int kind;
    public final MainActivity.PilotBridge bridge;

    public BridgeIntTask(MainActivity.PilotBridge receiver, int kind) {
        this.kind = kind;
        bridge = receiver;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: MainActivity.PilotBridge.reloadPage(bridge); break;
            case 1: MainActivity.PilotBridge.refreshPage(bridge); break;
            case 2: MainActivity.PilotBridge.startNavigation(bridge); break;
            case 3: MainActivity.PilotBridge.stopNavigation(bridge); break;
            case 4: MainActivity.PilotBridge.startWatch(bridge); break;
            case 5: MainActivity.PilotBridge.stopWatch(bridge); break;
            case 6: MainActivity.PilotBridge.requestPermissions(bridge); break;
            case 7: MainActivity.PilotBridge.openSettings(bridge); break;
            // An unexpected kind closes the activity rather than doing nothing, so callers must
            // pass a code from 0 to 8.
            default: MainActivity.PilotBridge.finishActivity(bridge); break;
        }
    }
}
