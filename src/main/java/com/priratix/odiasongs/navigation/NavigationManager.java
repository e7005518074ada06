/*
 * Contract for switching between the favourites screen and a video list chosen by id and category
 * flag.
 */
package com.priratix.odiasongs.navigation;

public interface NavigationManager {
    public void favouriteFragment();
    public void defaultFragment(int id, boolean isCategory);
}
