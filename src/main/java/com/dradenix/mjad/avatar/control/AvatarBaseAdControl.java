/*
 * Abstract callback typed on AvatarAdControlHolder; it declares no members of its own.
 */
package com.dradenix.mjad.avatar.control;

import com.dradenix.mjad.avatar.AvatarAdControlHolder;
import com.dradenix.mjad.base.AdRequestCallback;

public abstract class AvatarBaseAdControl extends AdRequestCallback<AvatarAdControlHolder> {
}
