package com.priratix.odiasongs.model;

/**
 * The state of a video in the user's favourites, as setFavouriteVideo answers it.
 */
public class Favourite {
    public boolean favourite;
}
