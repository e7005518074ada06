/*
 * Serializable, so a Video can travel as an Intent extra between screens.
 */
package com.priratix.odiasongs.model;

import java.io.Serializable;

public class Video implements Serializable {
    public String id;
    public String title;
    public String thumbnail;
    public String url;
    public String categoryId;
}
