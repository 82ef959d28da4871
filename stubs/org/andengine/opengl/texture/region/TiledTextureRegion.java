// AndEngine stand-in: its height is a tile's.
package org.andengine.opengl.texture.region;

public record TiledTextureRegion(float mTileHeight) implements ITextureRegion {
	@Override
	public float getHeight() {
		return mTileHeight;
	}
}
