/*
 * Declares start and stop hooks, presumably for starting and stopping a RoboSpice manager.
 */
package com.beldario.appid1190.network;

public interface RobospiceInterface {
    void onStart();
    void onStop();
}
