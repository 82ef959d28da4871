// AndEngine stand-in: LoopEntityModifier runs it.
package org.andengine.entity.modifier;

import org.andengine.util.modifier.ease.EaseLinear;

public record RotationModifier(float mDuration, float mFromRotation, float mToRotation, EaseLinear mEaseFunction) {
}
