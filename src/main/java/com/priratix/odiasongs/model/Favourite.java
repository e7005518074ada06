/*
 * Carries one flag from the toggle reply: whether the video is now a favourite.
 */
package com.priratix.odiasongs.model;

public class Favourite {
    public boolean favourite;
}
