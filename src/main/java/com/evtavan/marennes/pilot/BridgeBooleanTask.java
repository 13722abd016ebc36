package com.evtavan.marennes.pilot;

/**
 * Tâche de pont à un paramètre booléen : exécute l'action du PilotBridge choisie par {@code kind}.
 */
public final class BridgeBooleanTask implements Runnable {
    public final int kind;
    public final MainActivity.PilotBridge bridge;
    public final boolean flag;

    public BridgeBooleanTask(MainActivity.PilotBridge receiver, boolean flag, int kind) {
        this.kind = kind;
        bridge = receiver;
        this.flag = flag;
    }

    @Override
    public final void run() {
        // Kind 0 sets keep-screen-on. Every other value, not only 1, sets full screen.
        switch (kind) {
            case 0: MainActivity.PilotBridge.setKeepScreenOn(bridge, flag); break;
            default: MainActivity.PilotBridge.setFullScreen(bridge, flag); break;
        }
    }
}
