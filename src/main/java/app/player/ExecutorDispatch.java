/*
 * Runs one of three progress-saving actions for the captured ProgressMeta, then calls onDone and
 * returns Unit. The variant fixed at construction picks the action. Variant 0 queues a
 * WatchProgressTask built with 0 on the shared WatchProgressRepository executor. Variant 1 hands
 * the meta to WatchProgressRepository.saveAsync. Any other value queues a WatchProgressTask built
 * with 1.
 */
package app.player;

import app.background.ProgressMeta;
import app.background.WatchProgressRepository;
import app.background.WatchProgressTask;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import java.util.concurrent.ExecutorService;

public final class ExecutorDispatch implements Function0 {
    public final int variant;
    public final Function0 onDone;
    public final ProgressMeta progressMeta;

    public ExecutorDispatch(ProgressMeta progressMeta, Function0 producer, int i) {
        this.variant = i;
        this.progressMeta = progressMeta;
        this.onDone = producer;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        Unit unitValue = Unit.INSTANCE;
        Function0 producer = this.onDone;
        ProgressMeta progressMeta = this.progressMeta;
        switch (this.variant) {
            case 0:
                ExecutorService executorService = WatchProgressRepository.executor;
                WatchProgressTask watchProgressTask = new WatchProgressTask(progressMeta, 0);
                WatchProgressRepository.executor.execute(watchProgressTask);
                // onDone runs as soon as the task is queued, not when it finishes, because execute
                // only submits the work and returns.
                producer.invoke();
                return unitValue;
            case 1:
                ExecutorService executorService2 = WatchProgressRepository.executor;
                WatchProgressRepository.saveAsync(progressMeta);
                producer.invoke();
                return unitValue;
            default:
                ExecutorService executorService3 = WatchProgressRepository.executor;
                WatchProgressTask watchProgressTask2 = new WatchProgressTask(progressMeta, 1);
                WatchProgressRepository.executor.execute(watchProgressTask2);
                producer.invoke();
                return unitValue;
        }
    }
}
