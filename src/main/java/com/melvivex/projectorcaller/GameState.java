package com.melvivex.projectorcaller;

import android.content.Context;

/**
 * Holds the listener that is told when a round starts or repeats.
 */
public class GameState {

    private GameStateCallback callback;

    public GameState(Context context) {
    }

    public void setCallback(GameStateCallback callback) {
        this.callback = callback;
    }

    public interface GameStateCallback {
        void onRepeatGameEnd();

        void onStartGameEnd();
    }
}
