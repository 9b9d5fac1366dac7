/*
 * Returns a new array that holds the given animators in order, followed by one extra animator, and
 * leaves the input array unchanged.
 */
package com.zenlavex.homemate.voice.animator;

import android.animation.Animator;
import android.support.annotation.NonNull;

public class AnimatorUtil {

    private AnimatorUtil() {
    }

    @NonNull
    public static Animator[] concatAnimators(@NonNull Animator[] animators,
                                             @NonNull Animator animator) {
        Animator[] output = new Animator[animators.length + 1];
        int index = 0;
        for (Animator an : animators) {
            output[index] = an;
            index++;
        }
        // With two inputs, the output has length 3 and the extra animator goes into slot 2.
        output[output.length - 1] = animator;
        return output;
    }

}
