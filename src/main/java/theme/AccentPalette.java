/*
 * Builds the app theme and derives accent colors from user-entered text. ThemedContent builds a
 * typography in which every style uses AccentFontFamilies, plus a color scheme that mixes
 * ColorTokens, a fixed accent and SchemeColorTokens. It passes both, with ColorSchemeLambda as
 * content, to ThemeProvider.apply. parseAccentColors turns a hex string into AccentColors by
 * stepping HSL lightness until contrast targets are met, and falls back to ColorMath.defaultAccent
 * for unusable input.
 */
package theme;

import colors.AccentSet;
import colors.ColorMath;

import common.Ranges;
import common.Support;
import common.ValueTriple;

import composable.ComposableBlock;
import composable.ComposableBlocks;

import containers.Boxes;

import fonts.FontEntry;
import fonts.FontSet;
import fonts.FontWeights;

import graphics.ColorValues;

import iterables.Joining;
import iterables.ListFactory;

import java.util.ArrayList;

import material.ColorSet;
import material.SchemeLocals;
import material.ThemeProvider;
import material.TypeScale;

import recompose.RestartLambda;

import resources.FontResources;

import runtime.RestartScope;
import runtime.StaticLocal;
import runtime.UiComposer;
import runtime.UiComposerImpl;

import shared.LocalFactory;
import shared.SharedComposables;

import strings.Texts;

import text.TextAppearance;

import tokens.SchemeColorTokens;
import tokens.TypeScaleTokens;

public abstract class AccentPalette {
    /**
     * The three StaticLocal fields differ only in the LocalFactory variant they are built with;
     * getLocalAccentColors exposes only this first one.
     */
    public static final StaticLocal LocalAccentColors = new StaticLocal(new LocalFactory(18));
    public static final StaticLocal LocalAccentColorsDark = new StaticLocal(new LocalFactory(19));
    /**
     * Four weights of one family, each loaded from a font resource id; withFontFamily puts this
     * set on every text style that ThemedContent builds.
     */
    public static final FontSet AccentFontFamilies = new FontSet(ListFactory.listOf(new FontEntry[]{FontResources.font(2131099650, FontWeights.medium), FontResources.font(2131099649, FontWeights.semiBold), FontResources.font(2131099651, FontWeights.bold), FontResources.font(2131099648, FontWeights.extraBold)}));
    public static final StaticLocal LocalAccentShape = new StaticLocal(new LocalFactory(20));

    /**
     * Restartable composable that installs the theme. If the caller left the bits under mask 6
     * unset, it sets 4 when SharedComposables.content changed or 2 otherwise. A value whose low
     * two bits are 2 then lets a skipping composer jump ahead. For example, changed 0 with
     * unchanged content becomes 2 and may skip, while changed content gives 4, and 4 & 3 = 0, so
     * the body runs.
     */
    public static final void ThemedContent(int changed, UiComposer composer) {
        ComposableBlock sharedContent = SharedComposables.content;
        UiComposerImpl composerImpl = (UiComposerImpl) composer;
        // startRestartGroup and endRestartGroup must pair on every path, which is why
        // endRestartGroup sits after the if/else and runs whether or not the body was skipped.
        composerImpl.startRestartGroup(625188112);
        if ((((changed & 6) == 0 ? (composerImpl.changed(sharedContent) ? 4 : 2) | changed : changed) & 3) == 2 && composerImpl.isSkipping()) {
            composerImpl.skipToGroupEnd();
        } else {
            TextAppearance displayLarge = TypeScaleTokens.displayLarge;
            TextAppearance displayMedium = TypeScaleTokens.displayMedium;
            TextAppearance displaySmall = TypeScaleTokens.displaySmall;
            TextAppearance headlineLarge = TypeScaleTokens.headlineLarge;
            TextAppearance headlineMedium = TypeScaleTokens.headlineMedium;
            TextAppearance headlineSmall = TypeScaleTokens.headlineSmall;
            TextAppearance titleLarge = TypeScaleTokens.titleLarge;
            TextAppearance titleMedium = TypeScaleTokens.titleMedium;
            TextAppearance titleSmall = TypeScaleTokens.titleSmall;
            TextAppearance bodyLarge = TypeScaleTokens.bodyLarge;
            TextAppearance bodyMedium = TypeScaleTokens.bodyMedium;
            TextAppearance bodySmall = TypeScaleTokens.bodySmall;
            TextAppearance labelLarge = TypeScaleTokens.labelLarge;
            TextAppearance labelMedium = TypeScaleTokens.labelMedium;
            TextAppearance labelSmall = TypeScaleTokens.labelSmall;
            // Each of the fifteen default token styles is copied with the accent fonts, in the
            // argument order of the TypeScale constructor.
            TypeScale typography = new TypeScale(withFontFamily(displayLarge), withFontFamily(displayMedium), withFontFamily(displaySmall), withFontFamily(headlineLarge), withFontFamily(headlineMedium), withFontFamily(headlineSmall), withFontFamily(titleLarge), withFontFamily(titleMedium), withFontFamily(titleSmall), withFontFamily(bodyLarge), withFontFamily(bodyMedium), withFontFamily(bodySmall), withFontFamily(labelLarge), withFontFamily(labelMedium), withFontFamily(labelSmall));
            long background = ColorTokens.background;
            long surface = ColorTokens.primaryContainer;
            // accent is a fixed color built from an int literal, used alongside values from
            // ColorTokens and SchemeColorTokens.
            long accent = ColorValues.fromInt(-16091940);
            long onBackground = ColorTokens.error;
            StaticLocal colorSchemeLocal = SchemeLocals.localColorScheme;
            long onPrimary = SchemeColorTokens.onPrimary;
            long primaryContainer = SchemeColorTokens.primaryContainer;
            long onPrimaryContainer = SchemeColorTokens.onPrimaryContainer;
            long inversePrimary = SchemeColorTokens.inversePrimary;
            long secondary = SchemeColorTokens.secondary;
            long onSecondary = SchemeColorTokens.onSecondary;
            long secondaryContainer = SchemeColorTokens.secondaryContainer;
            long onSecondaryContainer = SchemeColorTokens.onSecondaryContainer;
            long tertiary = SchemeColorTokens.tertiary;
            long onTertiary = SchemeColorTokens.onTertiary;
            long tertiaryContainer = SchemeColorTokens.tertiaryContainer;
            long onTertiaryContainer = SchemeColorTokens.onTertiaryContainer;
            long surfaceVariant = SchemeColorTokens.surfaceVariant;
            long onSurfaceVariant = SchemeColorTokens.onSurfaceVariant;
            long inverseSurface = SchemeColorTokens.inverseSurface;
            long inverseOnSurface = SchemeColorTokens.inverseOnSurface;
            long error = SchemeColorTokens.error;
            long onError = SchemeColorTokens.onError;
            long errorContainer = SchemeColorTokens.errorContainer;
            long onErrorContainer = SchemeColorTokens.onErrorContainer;
            long outline = SchemeColorTokens.outline;
            long outlineVariant = SchemeColorTokens.outlineVariant;
            long scrim = SchemeColorTokens.scrim;
            long surfaceBright = SchemeColorTokens.surfaceBright;
            long surfaceContainerHigh = SchemeColorTokens.surfaceContainerHigh;
            long surfaceContainerHighest = SchemeColorTokens.surfaceContainerHighest;
            long surfaceContainerLow = SchemeColorTokens.surfaceContainerLow;
            long surfaceContainerLowest = SchemeColorTokens.surfaceContainerLowest;
            long surfaceDim = SchemeColorTokens.surfaceDim;
            long surfaceContainer = SchemeColorTokens.surfaceContainer;
            // accent fills the 1st and 20th ColorSet slots and onBackground the 15th and 17th, so
            // editing one of those locals changes two scheme colors. The second argument to apply
            // is null, and the remembered ColorSchemeLambda gets the same typography object.
            ThemeProvider.apply(new ColorSet(accent, onPrimary, primaryContainer, onPrimaryContainer, inversePrimary, secondary, onSecondary, secondaryContainer, onSecondaryContainer, tertiary, onTertiary, tertiaryContainer, onTertiaryContainer, background, onBackground, surface, onBackground, surfaceVariant, onSurfaceVariant, accent, inverseSurface, inverseOnSurface, error, onError, errorContainer, onErrorContainer, outline, outlineVariant, scrim, surfaceBright, surfaceContainer, surfaceContainerHigh, surfaceContainerHighest, surfaceContainerLow, surfaceContainerLowest, surfaceDim), null, typography, ComposableBlocks.remember(2085716924, new ColorSchemeLambda(typography), composerImpl), composerImpl, 3072);
        }
        RestartScope restartScope = composerImpl.endRestartGroup();
        // A non-null scope is given a RestartLambda holding the original changed flags with
        // variant 8; ThemePreview uses 9 for its own.
        if (restartScope != null) {
            restartScope.updateBlock = new RestartLambda(changed, 8);
        }
    }

    /**
     * Follows the same restart-group and skip protocol as ThemedContent with its own group key,
     * and places the remembered PreviewContent inside a box.
     */
    public static final void ThemePreview(int changed, UiComposer composer) {
        ComposableBlock sharedContent = SharedComposables.content;
        UiComposerImpl composerImpl = (UiComposerImpl) composer;
        composerImpl.startRestartGroup(1280862707);
        if ((((changed & 6) == 0 ? (composerImpl.changed(sharedContent) ? 4 : 2) | changed : changed) & 3) == 2 && composerImpl.isSkipping()) {
            composerImpl.skipToGroupEnd();
        } else {
            Boxes.box(androidx.compose.foundation.layout.c_2.c, null, false, ComposableBlocks.remember(-427135159, new PreviewContent(), composerImpl), composerImpl, 3078, 6);
        }
        RestartScope restartScope = composerImpl.endRestartGroup();
        if (restartScope != null) {
            restartScope.updateBlock = new RestartLambda(changed, 9);
        }
    }

    /**
     * Parses a color written as three or six hex digits, with surrounding whitespace and a leading
     * '#' removed, and derives a full accent set from it. Any other input, including null, yields
     * ColorMath.defaultAccent. Fill, text and ring are each found by stepping HSL lightness by
     * 0.02 for up to 60 steps until a contrast threshold holds; if none does, the color at the
     * final lightness is kept.
     */
    public static final AccentColors parseAccentColors(String str) {
        Integer argb = null;
        parse:
        {
            if (str != null) {
                String trimmed = Texts.trim(str).toString();
                if (trimmed != null) {
                    String digits = Texts.removePrefix(trimmed, "#");
                    // Expands the short form, e.g. "abc" to "aabbcc".
                    if (digits.length() == 3) {
                        ArrayList<String> doubled = new ArrayList<>(digits.length());
                        for (int i = 0; i < digits.length(); i++) {
                            char ch = digits.charAt(i);
                            doubled.add("" + ch + ch);
                        }
                        digits = Joining.joinToString(doubled, "", null, null, null, 62);
                    }
                    // Lengths other than 6 after expansion, such as 4 or 8 digits, leave argb null
                    // and fall through to the default.
                    if (digits.length() == 6) {
                        for (int i = 0; i < digits.length(); i++) {
                            char ch = digits.charAt(i);
                            // Accepts digits and the letters a to f in either case; any other
                            // character exits the parse block with argb still null.
                            if (!Character.isDigit(ch)) {
                                char lower = Character.toLowerCase(ch);
                                if ('a' > lower || lower >= 'g') {
                                    break parse;
                                }
                            }
                        }
                        Support.checkRadix(16);
                        // Six hex digits fit in 24 bits. OR-ing in 0xff000000 makes the top byte
                        // all ones, and the int cast keeps the low 32 bits, so "#3366CC" becomes
                        // 0xFF3366CC, a negative int.
                        argb = (int) (Long.parseLong(digits, 16) | 0xff000000L);
                    }
                }
            }
        }
        AccentSet accentSet;
        if (argb != null) {
            int fill = argb;
            // toHsl returns hue, saturation and lightness as first, second and third; lightness is
            // read from a second toHsl call on the same, still unchanged, fill.
            ValueTriple hsl = ColorMath.toHsl(fill);
            double hue = ((Number) hsl.first).doubleValue();
            double saturation = ((Number) hsl.second).doubleValue();
            double adjustedSaturation;
            // Inputs below 0.12 saturation keep their saturation, so near-grays stay near-gray.
            // Otherwise saturation is raised to at least 0.55: 0.3 becomes 0.55, and 0.8 stays
            // 0.8.
            if (saturation < 0.12) {
                adjustedSaturation = saturation;
            } else {
                adjustedSaturation = Math.max(saturation, 0.55);
            }
            double lightness = ((Number) ColorMath.toHsl(fill).third).doubleValue();
            // A light, saturated fill keeps its color and gets dark content on top.
            boolean lightFill = ColorMath.contrast(fill, -16052200) >= 8.0 && saturation >= 0.12;
            // A near-gray fill always takes this path even when light, because lightFill also
            // requires saturation of at least 0.12.
            if (!lightFill) {
                // Lightness is clamped to 0.3 to 0.52, then darkened by 0.02 per step until
                // contrast against -1 reaches 4.5. An input lightness of 0.7 starts at 0.52 and
                // tries 0.50, 0.48 and so on; from step 26 the clamp holds it at 0.
                double fillLightness = Ranges.coerceIn(lightness, 0.3, 0.52);
                int step = 0;
                while (true) {
                    if (step >= 60) {
                        fill = ColorMath.fromHsl(hue, adjustedSaturation, fillLightness);
                        break;
                    }
                    fill = ColorMath.fromHsl(hue, adjustedSaturation, fillLightness);
                    if (ColorMath.contrast(-1, fill) >= 4.5) {
                        break;
                    }
                    fillLightness = Ranges.coerceIn(fillLightness - 0.02, 0.0, 1.0);
                    step++;
                }
            }
            // A light fill gets onFill -16052200, the same color its lightness test compared
            // against; every other fill gets -1.
            int onFill = lightFill ? -16052200 : -1;
            // Text starts at lightness 0.64 or the input's, whichever is higher, and lightens by
            // 0.02 per step until it reaches 4.5 contrast with -16250095. An input of 0.4 tries
            // 0.64, 0.66, 0.68 and so on, and the clamp stops it at 1.0.
            double textLightness = Math.max(lightness, 0.64);
            int textStep = 0;
            int text;
            while (true) {
                if (textStep >= 60) {
                    text = ColorMath.fromHsl(hue, adjustedSaturation, textLightness);
                    break;
                }
                text = ColorMath.fromHsl(hue, adjustedSaturation, textLightness);
                if (ColorMath.contrast(text, -16250095) >= 4.5) {
                    break;
                }
                textLightness = Ranges.coerceIn(textLightness + 0.02, 0.0, 1.0);
                textStep++;
            }
            // The ring caps saturation at 0.9, so 0.95 becomes 0.9. It starts at lightness 0.72 or
            // higher and needs a stricter 7.0 contrast against the same color as text.
            double ringSaturation = Math.min(adjustedSaturation, 0.9);
            double ringLightness = Math.max(lightness, 0.72);
            int ringStep = 0;
            int ring;
            while (true) {
                if (ringStep >= 60) {
                    ring = ColorMath.fromHsl(hue, ringSaturation, ringLightness);
                    break;
                }
                ring = ColorMath.fromHsl(hue, ringSaturation, ringLightness);
                if (ColorMath.contrast(ring, -16250095) >= 7.0) {
                    break;
                }
                ringLightness = Ranges.coerceIn(ringLightness + 0.02, 0.0, 1.0);
                ringStep++;
            }
            // focusBg needs no search. It uses a fixed lightness of 0.24 and caps saturation at
            // 0.65, so an adjusted saturation of 0.8 becomes 0.65.
            int focusBg = ColorMath.fromHsl(hue, Math.min(adjustedSaturation, 0.65), 0.24);
            accentSet = new AccentSet(fill, onFill, text, ring, focusBg);
        } else {
            // Null, blank, malformed and wrong-length input all end up here.
            accentSet = ColorMath.defaultAccent;
        }
        // Each int is turned into a packed color long by ColorValues.fromInt, in the constructor's
        // order fill, onFill, text, ring, focusBg.
        return new AccentColors(ColorValues.fromInt(accentSet.fill), ColorValues.fromInt(accentSet.onFill), ColorValues.fromInt(accentSet.text), ColorValues.fromInt(accentSet.ring), ColorValues.fromInt(accentSet.focusBg));
    }

    public static final StaticLocal getLocalAccentColors() {
        return LocalAccentColors;
    }

    /**
     * Returns a new style from TextAppearance.copy in which only the font family argument is set;
     * ThemedContent calls this once for each of its fifteen styles.
     */
    public static final TextAppearance withFontFamily(TextAppearance style) {
        return TextAppearance.copy(style, 0L, 0L, null, AccentFontFamilies, 0L, 0L, null, null, 16777183);
    }
}
