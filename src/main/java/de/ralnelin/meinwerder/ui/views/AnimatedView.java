/*
 * Contract for views that show themselves, with a flag choosing whether to animate.
 */
package de.ralnelin.meinwerder.ui.views;

public interface AnimatedView {

    void showAnimate(boolean animate);
}
