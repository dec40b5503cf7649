/*
 * Names the two match phases, before and after the match itself.
 */
package de.ralnelin.meinwerder.modules.newscenter;

public enum MatchPhase {
	PREMATCH, POSTMATCH
}
