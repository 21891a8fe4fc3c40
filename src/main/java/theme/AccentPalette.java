/*
 * Builds the app theme and derives accent colors from user-entered text. ThemedContent builds a
 * typography in which every style uses AppFontFamily, plus a color scheme that mixes
 * ColorTokens, a fixed accent and the dark scheme defaults. It passes both, with ColorSchemeLambda as
 * content, to MaterialTheme. parseAccentColors turns a hex string into AccentColors by
 * stepping HSL lightness until contrast targets are met, and falls back to ColorMath.defaultAccent
 * for unusable input.
 */
package theme;

import colors.AccentSet;
import colors.ColorMath;

import kotlin.ranges.RangesKt;
import kotlin.text.CharsKt;
import kotlin.Triple;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import androidx.compose.foundation.layout.BoxKt;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.ui.Modifier;

import androidx.compose.ui.text.font.Font;
import androidx.compose.ui.text.font.FontFamily;
import androidx.compose.ui.text.font.FontFamilyKt;
import androidx.compose.ui.text.font.FontWeight;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;

import androidx.compose.material3.ColorScheme;
import androidx.compose.material3.MaterialThemeKt;
import androidx.compose.material3.Typography;

import androidx.compose.runtime.CompositionLocalKt;
import androidx.compose.runtime.ProvidableCompositionLocal;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import app.background.Brand;

import kotlin.text.StringsKt;

import androidx.compose.ui.text.TextStyle;
import androidx.compose.ui.graphics.ColorKt;

public abstract class AccentPalette {
    /**
     * The accent colors (default: the default accent), the provider's brand (default: none) and a
     * third local; getLocalAccentColors exposes only this first one.
     */
    public static final ProvidableCompositionLocal<AccentColors> LocalAccentColors = CompositionLocalKt.staticCompositionLocalOf(() -> parseAccentColors(null));
    public static final ProvidableCompositionLocal<Brand> LocalBrand = CompositionLocalKt.staticCompositionLocalOf(() -> null);
    /**
     * Four weights of one family, each loaded from a font resource id; withFontFamily puts this
     * set on every text style that ThemedContent builds.
     */
    public static final FontFamily AppFontFamily = FontFamilyKt.FontFamily(CollectionsKt.listOf(new Font[]{ThemeKt.font(2131099650, FontWeight.Companion.getMedium()), ThemeKt.font(2131099649, FontWeight.Companion.getSemiBold()), ThemeKt.font(2131099651, FontWeight.Companion.getBold()), ThemeKt.font(2131099648, FontWeight.Companion.getExtraBold())}));
    public static final ProvidableCompositionLocal<Object> LocalAccentShape = CompositionLocalKt.staticCompositionLocalOf(() -> null);

    /**
     * Restartable composable that installs the theme. If the caller left the bits under mask 6
     * unset, it sets 4 when content changed or 2 otherwise. A value whose low
     * two bits are 2 then lets a skipping composer jump ahead. For example, changed 0 with
     * unchanged content becomes 2 and may skip, while changed content gives 4, and 4 & 3 = 0, so
     * the body runs.
     */
    public static final void ThemedContent(Function2 content, Composer composer, int changed) {
        Object sharedContent = content;
        Composer composerImpl = composer;
        // startRestartGroup and endRestartGroup must pair on every path, which is why
        // endRestartGroup sits after the if/else and runs whether or not the body was skipped.
        composerImpl.startRestartGroup(625188112);
        if ((((changed & 6) == 0 ? (composerImpl.changed(sharedContent) ? 4 : 2) | changed : changed) & 3) == 2 && composerImpl.getSkipping()) {
            composerImpl.skipToGroupEnd();
        } else {
            Typography tokens = new Typography();
            TextStyle displayLarge = tokens.getDisplayLarge();
            TextStyle displayMedium = tokens.getDisplayMedium();
            TextStyle displaySmall = tokens.getDisplaySmall();
            TextStyle headlineLarge = tokens.getHeadlineLarge();
            TextStyle headlineMedium = tokens.getHeadlineMedium();
            TextStyle headlineSmall = tokens.getHeadlineSmall();
            TextStyle titleLarge = tokens.getTitleLarge();
            TextStyle titleMedium = tokens.getTitleMedium();
            TextStyle titleSmall = tokens.getTitleSmall();
            TextStyle bodyLarge = tokens.getBodyLarge();
            TextStyle bodyMedium = tokens.getBodyMedium();
            TextStyle bodySmall = tokens.getBodySmall();
            TextStyle labelLarge = tokens.getLabelLarge();
            TextStyle labelMedium = tokens.getLabelMedium();
            TextStyle labelSmall = tokens.getLabelSmall();
            // Each of the fifteen default token styles is copied with the accent fonts, in the
            // argument order of the Typography constructor.
            Typography typography = new Typography(withFontFamily(displayLarge), withFontFamily(displayMedium), withFontFamily(displaySmall), withFontFamily(headlineLarge), withFontFamily(headlineMedium), withFontFamily(headlineSmall), withFontFamily(titleLarge), withFontFamily(titleMedium), withFontFamily(titleSmall), withFontFamily(bodyLarge), withFontFamily(bodyMedium), withFontFamily(bodySmall), withFontFamily(labelLarge), withFontFamily(labelMedium), withFontFamily(labelSmall));
            long background = ColorTokens.background();
            long surface = ColorTokens.surface();
            // accent is a fixed color built from an int literal, used alongside values from
            // ColorTokens and the dark scheme defaults.
            long accent = ColorKt.Color(-16091940);
            long onBackground = ColorTokens.textPrimary();
            // accent fills the primary and surfaceTint slots and onBackground the 15th and 17th, so
            // editing one of those locals changes two scheme colors. The shapes argument
            // is null, and the remembered ColorSchemeLambda gets the same typography object.
            MaterialThemeKt.MaterialTheme(ThemeKt.darkScheme(accent, background, onBackground, surface), null, typography, (Function2) ComposableLambdaKt.rememberComposableLambda(2085716924, true, new ColorSchemeLambda(typography, content), composerImpl, 54), composerImpl, 3072, 2);
        }
        ScopeUpdateScope restartScope = composerImpl.endRestartGroup();
        // A non-null scope is given a lambda that reruns ThemedContent with the original changed
        // flags; ThemePreview does the same for its own.
        if (restartScope != null) {
            restartScope.updateScope((c, n) -> { ThemedContent(content, c, RecomposeScopeImplKt.updateChangedFlags(changed | 1)); return Unit.INSTANCE; });
        }
    }

    /**
     * Follows the same restart-group and skip protocol as ThemedContent with its own group key,
     * and places the remembered PreviewContent inside a box.
     */
    public static final void ThemePreview(Function2 content, Composer composer, int changed) {
        Object sharedContent = content;
        Composer composerImpl = composer;
        composerImpl.startRestartGroup(1280862707);
        if ((((changed & 6) == 0 ? (composerImpl.changed(sharedContent) ? 4 : 2) | changed : changed) & 3) == 2 && composerImpl.getSkipping()) {
            composerImpl.skipToGroupEnd();
        } else {
            BoxKt.Box(SizeKt.fillMaxSize(Modifier.Companion, 1f), null, false, (Function3) ComposableLambdaKt.rememberComposableLambda(-427135159, true, new PreviewContent(content), composerImpl, 54), composerImpl, 3078, 6);
        }
        ScopeUpdateScope restartScope = composerImpl.endRestartGroup();
        if (restartScope != null) {
            restartScope.updateScope((c, n) -> { ThemePreview(content, c, RecomposeScopeImplKt.updateChangedFlags(changed | 1)); return Unit.INSTANCE; });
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
                String trimmed = StringsKt.trim((CharSequence) str).toString();
                if (trimmed != null) {
                    String digits = StringsKt.removePrefix(trimmed, "#");
                    // Expands the short form, e.g. "abc" to "aabbcc".
                    if (digits.length() == 3) {
                        ArrayList<String> doubled = new ArrayList<>(digits.length());
                        for (int i = 0; i < digits.length(); i++) {
                            char ch = digits.charAt(i);
                            doubled.add("" + ch + ch);
                        }
                        digits = String.join("", doubled);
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
                        CharsKt.checkRadix(16);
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
            Triple<Double, Double, Double> hsl = ColorMath.toHsl(fill);
            double hue = hsl.getFirst();
            double saturation = hsl.getSecond();
            double adjustedSaturation;
            // Inputs below 0.12 saturation keep their saturation, so near-grays stay near-gray.
            // Otherwise saturation is raised to at least 0.55: 0.3 becomes 0.55, and 0.8 stays
            // 0.8.
            if (saturation < 0.12) {
                adjustedSaturation = saturation;
            } else {
                adjustedSaturation = Math.max(saturation, 0.55);
            }
            double lightness = ColorMath.toHsl(fill).getThird();
            // A light, saturated fill keeps its color and gets dark content on top.
            boolean lightFill = ColorMath.contrast(fill, -16052200) >= 8.0 && saturation >= 0.12;
            // A near-gray fill always takes this path even when light, because lightFill also
            // requires saturation of at least 0.12.
            if (!lightFill) {
                // Lightness is clamped to 0.3 to 0.52, then darkened by 0.02 per step until
                // contrast against -1 reaches 4.5. An input lightness of 0.7 starts at 0.52 and
                // tries 0.50, 0.48 and so on; from step 26 the clamp holds it at 0.
                double fillLightness = RangesKt.coerceIn(lightness, 0.3, 0.52);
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
                    fillLightness = RangesKt.coerceIn(fillLightness - 0.02, 0.0, 1.0);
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
                textLightness = RangesKt.coerceIn(textLightness + 0.02, 0.0, 1.0);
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
                ringLightness = RangesKt.coerceIn(ringLightness + 0.02, 0.0, 1.0);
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
        // Each int is turned into a packed color long by Color(int), in the constructor's
        // order fill, onFill, text, ring, focusBg.
        return new AccentColors(ColorKt.Color(accentSet.fill), ColorKt.Color(accentSet.onFill), ColorKt.Color(accentSet.text), ColorKt.Color(accentSet.ring), ColorKt.Color(accentSet.focusBg));
    }

    public static final ProvidableCompositionLocal<AccentColors> getLocalAccentColors() {
        return LocalAccentColors;
    }

    /**
     * Returns a new style from TextStyle.copy in which only the font family argument is set;
     * ThemedContent calls this once for each of its fifteen styles.
     */
    public static final TextStyle withFontFamily(TextStyle style) {
        return ThemeKt.withFont(style, AppFontFamily);
    }
}
