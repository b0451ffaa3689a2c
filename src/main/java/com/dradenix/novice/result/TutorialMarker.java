/*
 * Empty class: it declares no fields or methods and holds no state.
 */
package com.dradenix.novice.result;

public class TutorialMarker {

}
