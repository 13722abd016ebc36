/*
 * Runnable that calls a two-argument PilotBridge method chosen by kind. Kind 0 casts its arguments
 * to Uri and File for copyUriToFile; every other kind casts both to String for deliverResult.
 * first is typed Comparable because Uri and String both implement it.
 */
package com.evtavan.marennes.pilot;

import android.net.Uri;

import java.io.File;

/**
 * Tâche de pont à deux arguments : (Uri, File) pour {@code kind} 0, sinon (String, String).
 */
public final class BridgeObjectTask implements Runnable {
    public final int kind;
    public final MainActivity.PilotBridge bridge;
    public final Comparable first;
    public final Object second;

    public BridgeObjectTask(MainActivity.PilotBridge receiver, Comparable first, Object second, int kind) {
        this.kind = kind;
        bridge = receiver;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        switch (kind) {
            // Arguments of the wrong type for the kind throw ClassCastException when run executes,
            // not when the task is built.
            case 0: MainActivity.PilotBridge.copyUriToFile(bridge, (Uri) first, (File) second); break;
            default: MainActivity.PilotBridge.deliverResult(bridge, (String) first, (String) second); break;
        }
    }
}
