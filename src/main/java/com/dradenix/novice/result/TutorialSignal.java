/*
 * Empty class with no fields or methods, so it carries no data.
 */
package com.dradenix.novice.result;

public class TutorialSignal {

}
