package com.fenmelio.hideandseek;

/**
 * A player with no role in GameManager is outside the current game.
 */
public enum Role {
	HIDER,
	SEEKER
}
