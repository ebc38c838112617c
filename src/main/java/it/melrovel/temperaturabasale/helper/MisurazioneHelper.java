/*
 * Empty helper class with no fields or methods.
 */
package it.melrovel.temperaturabasale.helper;

public class MisurazioneHelper {
}
