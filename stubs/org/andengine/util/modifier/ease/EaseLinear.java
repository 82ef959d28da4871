// AndEngine stand-in.
package org.andengine.util.modifier.ease;

public class EaseLinear {
	public static EaseLinear getInstance() {
		// A new object each call here; AndEngine returns one shared instance.
		return new EaseLinear();
	}
}
