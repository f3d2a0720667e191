/*
 * Actions a music panel button can trigger: previous, play, next, pause.
 */
package unnamed;

public enum MusicAction {
	MUSIC_PRE,

	MUSIC_PLAY,

	MUSIC_NEXT,

	MUSIC_PAUSE;
}
