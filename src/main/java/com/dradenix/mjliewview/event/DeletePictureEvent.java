package com.dradenix.mjliewview.event;

/**
 * Posted on the bus when the user has deleted one of their pictures.
 */
public class DeletePictureEvent {
    public final String pictureId;

    public DeletePictureEvent(String pictureId) {
        this.pictureId = pictureId;
    }
}
