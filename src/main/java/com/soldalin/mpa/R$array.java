/*
 * Gives three array resources integer identifiers as named constants, with no state.
 */
package com.soldalin.mpa;

public final class R$array
{

    public static final int WheelArrayDefault = 0x7f020000;
    public static final int imageTextColors = 0x7f020001;
    public static final int subtitleColors = 0x7f020002;

    private R$array()
    {
    }
}
