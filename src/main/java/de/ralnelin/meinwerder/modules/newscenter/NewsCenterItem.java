/*
 * Contract for a news entry that can show a title and a short teaser.
 */
package de.ralnelin.meinwerder.modules.newscenter;

public interface NewsCenterItem {

	String getTitle();

	String getTeaser();

}
