// Stand-in for com.github.mikephil.charting.animation.Easing: the easing names passed to animateY.
package com.github.mikephil.charting.animation;

public class Easing {
    public enum EasingOption {
        EaseInBounce
    }
}
