/*
 * Coroutine body that requests device status from the API and extracts the pairing key. It returns
 * null whenever the key cannot be obtained.
 */
package app.background;

import android.provider.Settings;

import app.net.ApiClient;
import kotlin.Unit;
import com.qualario.tv.data.AppRepository;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import org.json.JSONObject;

public final class PairKeyLambda extends SuspendLambda implements Function2<Object, Object, Object> {
  public final AppRepository repository;

  public PairKeyLambda(AppRepository repository, Continuation completion) {
     super(2, completion);
     this.repository = repository;
  }

  @Override
  public final Continuation create(Object value, Continuation completion) {
     return new PairKeyLambda(this.repository, completion);
  }

  @Override
  public Object invoke(Object scope, Object completion) {
     return ((PairKeyLambda)this.create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
  }

  @Override
  public Object invokeSuspend(Object result) {
     AppRepository repository = this.repository;
     AppStateStore store = repository.getStore();
     kotlin.ResultKt.throwOnFailure(result);

     String pairKey = null;
     try {
        ApiClient api = repository.getApi();
        String installId = store.getInstallId();
        // A missing Android ID is sent as the literal unknown.
        String androidId = Settings.Secure.getString(store.appContext.getContentResolver(), "android_id");
        HttpResult response = api.getDeviceStatus(installId, androidId == null ? "unknown" : androidId, repository.getAppVersion(), repository.getStoredListKey(), true);
        int code = response.code;
        // Only 2xx responses are parsed. For example, a 404 or 500 leaves pairKey null.
        if (200 <= code && code < 300) {
           // The key is read from the key field inside the pair_key object. A response without
           // pair_key also yields null.
           JSONObject pairKeyObject = (new JSONObject(response.body)).optJSONObject("pair_key");
           if (pairKeyObject != null) {
              pairKey = pairKeyObject.optString("key");
           }
        }
     } catch (Exception ignored) {
     }

     // Network, parsing and lookup exceptions are all swallowed above, so the caller sees either
     // the extracted key or null.
     return pairKey;
  }
}
