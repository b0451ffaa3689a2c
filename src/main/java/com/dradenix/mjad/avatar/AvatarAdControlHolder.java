/*
 * Groups a clothes ad control and a props ad control in one object, which AvatarBaseAdControl uses
 * as its callback result type.
 */
package com.dradenix.mjad.avatar;

public class AvatarAdControlHolder {

    public AvatarClothesAdControl clothesControl;

    public AvatarPropsAdControl propsControl;
}
