// AndEngine stand-in: no GL.
package org.andengine.opengl.texture;

import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;

public class TextureManager {
	/**
	 * Empty; AndEngine queues the texture.
	 */
	public void loadTexture(BitmapTextureAtlas pTexture) {
	}
}
