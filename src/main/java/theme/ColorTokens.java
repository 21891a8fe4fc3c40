/*
 * Fixed palette of packed color longs, each built once from a literal by ColorValues.fromLong when
 * the class initializes. Four getters expose some of them. The rest are read directly as public
 * static fields, for example by AccentPalette and ColorSchemeLambda.
 */
package theme;

import graphics.ColorValues;

public abstract class ColorTokens {
    /**
     * background is the only token set at its declaration. Java runs field initializers and static
     * blocks in textual order, so background is ready before the static block below runs.
     */
    public static final long background = ColorValues.fromLong(4278717201L);
    /**
     * Declared final with no initializer, so each of these must be assigned exactly once in the
     * static block; the compiler rejects a missing or doubled assignment.
     */
    public static final long primary;
    public static final long primaryContainer;
    public static final long surfaceLow;
    public static final long surfaceMid;
    public static final long surfaceVariant;
    public static final long outline;
    public static final long error;
    public static final long OnPrimary;
    public static final long onError;
    public static final long accentBlue;
    public static final long OnSurface;
    public static final long InverseSurface;
    public static final long accentCoral;
    public static final long accentRed;
    public static final long accentPurple;
    public static final long Shadow;
    public static final long Scrim;
    public static final long onBackground;

    static {
        ColorValues.fromLong(4278915096L);
        primary = ColorValues.fromLong(4279112992L);
        // ThemedContent passes primaryContainer into the color scheme in its surface position, so
        // changing it changes that surface color.
        primaryContainer = ColorValues.fromLong(4279376680L);
        surfaceLow = ColorValues.fromLong(4279771955L);
        surfaceMid = ColorValues.fromLong(4280233023L);
        surfaceVariant = ColorValues.fromLong(4280891210L);
        outline = ColorValues.fromLong(4280034869L);
        // The field name does not limit its use: ColorSchemeLambda uses error as the body text
        // color and ThemedContent passes it as onBackground, so editing it changes both.
        error = ColorValues.fromLong(4294046968L);
        OnPrimary = ColorValues.fromLong(4289246146L);
        onError = ColorValues.fromLong(4286351256L);
        accentBlue = ColorValues.fromLong(4283082495L);
        OnSurface = ColorValues.fromLong(4282371982L);
        InverseSurface = ColorValues.fromLong(4294096988L);
        accentCoral = ColorValues.fromLong(4294212475L);
        accentRed = ColorValues.fromLong(4292426304L);
        accentPurple = ColorValues.fromLong(4287315442L);
        Shadow = ColorValues.fromLong(4281236978L);
        Scrim = ColorValues.fromLong(4294937149L);
        onBackground = ColorValues.fromLong(4294913635L);
        ColorValues.fromLong(4281716991L);
    }

    /**
     * Getters only return the values stored at class initialization; nothing is recomputed.
     */
    public static long getError() {
        return error;
    }

    public static long getOnError() {
        return onError;
    }

    public static long getPrimary() {
        return primary;
    }

    public static long getOnPrimary() {
        return OnPrimary;
    }
}
