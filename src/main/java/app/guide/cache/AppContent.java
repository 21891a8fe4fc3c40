/*
 * Composable lambda that renders the main screen from a repository, a loading flag, two strings
 * and the current values of three state holders. The holder values are read anew on every
 * invocation, so each run passes their latest contents.
 */
package app.guide.cache;

import androidx.compose.runtime.MutableState;

import com.qualario.tv.data.AppRepository;
import com.qualario.tv.data.AppState;

import java.util.List;

public final class AppContent implements kotlin.jvm.functions.Function2 {

    public final AppRepository appState;
    public final boolean isLoading;
    public final String title;
    public final String subtitle;
    public final MutableState stateFlow;
    public final MutableState itemsFlow;
    public final MutableState favoritesFlow;

    public AppContent(AppRepository appState, boolean isLoading, String title, String subtitle, MutableState stateFlow, MutableState itemsFlow, MutableState favoritesFlow) {
        this.appState = appState;
        this.isLoading = isLoading;
        this.title = title;
        this.subtitle = subtitle;
        this.stateFlow = stateFlow;
        this.itemsFlow = itemsFlow;
        this.favoritesFlow = favoritesFlow;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Low two bits equal to 2 together with a skipping composer means nothing changed, so P
        // skips the call; otherwise mainScreen runs.
        if ((((Number) obj2).intValue() & 3) != 2 || !((androidx.compose.runtime.Composer) obj).getSkipping()) {
            // The holders are cast to AppState and List, so a value of another type throws
            // ClassCastException here.
            MainScreenKt.HomeContent(this.appState, this.isLoading, this.title, this.subtitle, (AppState) this.stateFlow.getValue(), (List) this.itemsFlow.getValue(), (List) this.favoritesFlow.getValue(), (androidx.compose.runtime.Composer) obj, 3504);
            return kotlin.Unit.INSTANCE;
        }
        ((androidx.compose.runtime.Composer) obj).skipToGroupEnd();
        return kotlin.Unit.INSTANCE;
    }
}
