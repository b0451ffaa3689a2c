package com.dradenix.mvpframe;

import android.content.Context;

/**
 * Gives views and loading helpers the Context used to resolve strings.
 */
public interface ContextProvider {
    /**
     * Get Context
     *
     * @return Context
     */
    Context getMJContext();
}
