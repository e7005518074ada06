/*
 * An empty model class that declares no fields or methods.
 */
package com.priratix.odiasongs.model;

public class Setting {
}
