// Stand-in for the Egret native player (an engine and renderer, not rebuilt). It runs no game: it
// keeps the names the app registers so that the game's side can call one with a message, as the
// game's JS would, and it keeps what the app sends to the game's side.
package org.egret.egretnativeandroid;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.egret.runtime.launcherInterface.INativePlayer;

public class EgretNativeAndroid {
    /** The player last created; the game's side reaches the running game through it. */
    public static EgretNativeAndroid current;
    /** Set by a test to make the next initialize fail, as it does when the engine cannot start. */
    public static boolean initializeFails;

    public final Config config = new Config();
    /** What the app sent to the game, in order: {name, message}. */
    public final List<String[]> sentToGame = new ArrayList<>();
    public String url;
    public boolean paused;
    private final Map<String, INativePlayer.INativeInterface> interfaces = new HashMap<>();
    private final FrameLayout rootLayout;

    public static class Config {
        public boolean showFPS;
        public int fpsLogTime;
        public boolean disableNativeRender;
        public boolean clearCache;
        public long loadingTimeout;
    }

    public EgretNativeAndroid(Context context) {
        rootLayout = new FrameLayout(context);
        current = this;
    }

    public boolean initialize(String url) {
        this.url = url;
        return !initializeFails;
    }

    /**
     * An empty layout in this stub, whereas the Egret player draws the running game into its root
     * layout.
     */
    public FrameLayout getRootFrameLayout() {
        return rootLayout;
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface callback) {
        interfaces.put(name, callback);
    }

    public void callExternalInterface(String name, String message) {
        sentToGame.add(new String[] {name, message});
    }

    /** The game's JS calls a registered name; false when nothing is registered under it. */
    public boolean callFromGame(String name, String message) {
        INativePlayer.INativeInterface callback = interfaces.get(name);
        if (callback == null) {
            return false;
        }
        callback.callback(message);
        return true;
    }

    /**
     * Only sets a flag in this stub, while the Egret player pauses the running game.
     */
    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }
}
