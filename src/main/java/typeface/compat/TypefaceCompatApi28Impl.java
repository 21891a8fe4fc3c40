/*
 * Uses reflection to build a Typeface from a single font-family object. obtainCreateFromFamiliesWithDefaultMethod looks up and unlocks
 * Typeface's declared static method createFromFamiliesWithDefault, whose first parameter is an
 * array of the given family class. createFromFamiliesWithDefault then calls the method it returned with one family and
 * fixed arguments. The lookup has to have run first.
 */
package typeface.compat;

import android.graphics.Typeface;

import androidx.core.graphics.TypefaceCompatApi26Impl;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class TypefaceCompatApi28Impl extends TypefaceCompatApi26Impl {
    @Override
    public final Method obtainCreateFromFamiliesWithDefaultMethod(final Class familyType) throws NoSuchMethodException {
        final Class<Typeface> klass = Typeface.class;
        // Creating a throwaway one-element array and taking its class turns a component class X
        // into X[].class, which getDeclaredMethod needs to match the parameter exactly.
        final Class familyArray = Array.newInstance(familyType, 1).getClass();
        final Class<?>[] parameterTypes = new Class[4];
        parameterTypes[0] = familyArray;
        parameterTypes[1] = String.class;
        parameterTypes[2] = parameterTypes[3] = Integer.TYPE;
        final Method m = klass.getDeclaredMethod("createFromFamiliesWithDefault", parameterTypes);
        // getDeclaredMethod can return a non-public method, and setAccessible lets the later
        // reflective invoke succeed anyway.
        m.setAccessible(true);
        return m;
    }
    
    @Override
    public final Typeface createFromFamiliesWithDefault(final Object family) {
        try {
            // The family is wrapped in a one-element array because the target method takes an
            // array. The call is static (null receiver) and passes "sans-serif" and -1 for both
            // int arguments.
            final Object familyArray = Array.newInstance(this.mFontFamily, 1);
            Array.set(familyArray, 0, family);
            return (Typeface)this.mCreateFromFamiliesWithDefault.invoke(null, familyArray, "sans-serif", -1, -1);
        }
        catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        catch (InvocationTargetException e2) {
            throw new RuntimeException(e2);
        }
    }
}
