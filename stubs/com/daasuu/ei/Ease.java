// Stand-in for EasingInterpolator's Ease (not served by any registry; needed by shinebutton): the easing curves, only the one shinebutton uses.
package com.daasuu.ei;

public enum Ease {
    QUART_OUT
}
