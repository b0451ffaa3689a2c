/*
 * Fills the whole canvas with one fixed translucent colour every frame, ignoring bitmap and
 * offset; alpha 114 of 255 lets the scene behind show through.
 */
package com.dradenix.weatherbg.effect;

import android.content.Context;
import android.graphics.Canvas;

import com.dradenix.weatherbg.animation.WeatherAnimation;
import com.dradenix.weatherbg.util.ActorData;

public class SolidColorSprite extends WeatherAnimation {
    
    public SolidColorSprite(Context context, int type, float scale, ActorData data) {
        super(context, type, scale, data);
    }

    
    @Override
    public void draw(Canvas canvas) {
        canvas.drawARGB(114, 204, 133, 57);
    }

}
