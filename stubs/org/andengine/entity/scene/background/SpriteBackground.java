// AndEngine stand-in.
package org.andengine.entity.scene.background;

import org.andengine.entity.sprite.Sprite;

/**
 * Only holds the sprite; AndEngine's background draws it.
 */
public record SpriteBackground(Sprite mSprite) {
}
