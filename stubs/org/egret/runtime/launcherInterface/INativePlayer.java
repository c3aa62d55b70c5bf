// Stand-in for the Egret native player's interface (an engine, not rebuilt): only the callback type
// that the app registers for the game's JS calls.
package org.egret.runtime.launcherInterface;

public interface INativePlayer {
    interface INativeInterface {
        void callback(String message);
    }
}
