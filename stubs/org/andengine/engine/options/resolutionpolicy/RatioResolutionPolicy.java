// AndEngine stand-in.
package org.andengine.engine.options.resolutionpolicy;

/**
 * Only holds the ratio; AndEngine's policy sizes the view.
 */
public record RatioResolutionPolicy(float mRatioWidth, float mRatioHeight) {
}
