/*
 * Runnable that passes one String to a PilotBridge method chosen by kind. Codes 0 to 3 map to
 * evaluateScript, sendToPage, showToast and openLink, and any other value runs shareText. The
 * argument is forwarded as is, null included.
 */
package com.evtavan.marennes.pilot;

/**
 * Tâche de pont à un paramètre String : exécute l'action du PilotBridge choisie par {@code kind}.
 */
public final class BridgeStringTask implements Runnable {
    public final int kind;
    public final MainActivity.PilotBridge bridge;
    public final String arg;

    public BridgeStringTask(MainActivity.PilotBridge receiver, String arg, int kind) {
        this.kind = kind;
        bridge = receiver;
        this.arg = arg;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: MainActivity.PilotBridge.evaluateScript(bridge, arg); break;
            case 1: MainActivity.PilotBridge.sendToPage(bridge, arg); break;
            case 2: MainActivity.PilotBridge.showToast(bridge, arg); break;
            case 3: MainActivity.PilotBridge.openLink(bridge, arg); break;
            default: MainActivity.PilotBridge.shareText(bridge, arg); break;
        }
    }
}
