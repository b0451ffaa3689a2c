/*
 * Tracks a game's download state; each new instance starts at START.
 */
package com.dradenix.mjappstore.data;

import java.io.Serializable;

public class GameDownloadInfo implements Serializable {

	public State gameState = State.START;

	public enum State {
		START(), DOWNLOADING(), DOWNLOADED(), DOWNLOADFAIL();
	}
}
