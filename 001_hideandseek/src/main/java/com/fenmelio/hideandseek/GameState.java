/*
 * The round phases: no game, seekers frozen and blinded, and open hunting.
 */
package com.fenmelio.hideandseek;

public enum GameState {
	IDLE,
	BLIND,
	ACTIVE
}
