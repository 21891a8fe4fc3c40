/*
 * Wraps platform calls on Notification, Handler, PackageInfo and Icon in static methods. It also
 * converts between android.app.Person and androidx.core.app.Person field by field: name, icon, uri, key,
 * bot and important. toCompatPerson and toPerson mirror each other, so a change to
 * one field mapping must be made in both.
 */
package app.compat;

import android.app.Notification;
import android.app.Person;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.core.graphics.drawable.IconCompat;

public abstract class PersonCompatHelper {

    public static void addPerson(Notification.Builder builder, Person person) {
        builder.addPerson(person);
    }

    public static Handler createAsyncHandler(Looper looper) {
        return Handler.createAsync(looper);
    }

    public static androidx.core.app.Person toCompatPerson(Person p) {
        CharSequence name = p.getName();
        // The icon is converted only when one is present; a null platform icon stays null in field
        // b.
        IconCompat icon = p.getIcon() != null ? IconCompat.createFromIcon(p.getIcon()) : null;
        String uri = p.getUri();
        String key = p.getKey();
        boolean bot = p.isBot();
        boolean important = p.isImportant();
        return new androidx.core.app.Person.Builder().setName(name).setIcon(icon).setUri(uri).setKey(key).setBot(bot)
                .setImportant(important).build();
    }

    public static long longVersionCode(PackageInfo packageInfo) {
        return packageInfo.getLongVersionCode();
    }

    /**
     * These icon helpers take Object and cast it to Icon, so any other argument throws
     * ClassCastException.
     */
    public static int iconResId(Object icon) {
        return ((Icon) icon).getResId();
    }

    public static String iconResPackage(Object icon) {
        return ((Icon) icon).getResPackage();
    }

    public static int iconType(Object icon) {
        return ((Icon) icon).getType();
    }

    public static Uri iconUri(Object icon) {
        return ((Icon) icon).getUri();
    }

    public static void markSemanticActionNone(Notification.Action.Builder builder) {
        // 0 is the platform's SEMANTIC_ACTION_NONE value.
        builder.setSemanticAction(0);
    }

    public static Person toPerson(androidx.core.app.Person p) {
        Person.Builder builder = new Person.Builder().setName(p.getName());
        IconCompat icon = p.getIcon();
        // A null b leaves the builder's icon null; otherwise the compat icon's h method is called
        // with a null argument.
        return builder.setIcon(icon != null ? icon.toIcon(null) : null).setUri(p.getUri()).setKey(p.getKey()).setBot(p.isBot())
                .setImportant(p.isImportant()).build();
    }
}
