// Stand-in for androidx.room:room-rxjava2's RxRoom, which the registry does not serve. Written from
// its callers (the db/dao/*_Impl DAOs), it has only the member they call: createFlowable.
package androidx.room;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.Maybe;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposables;
import io.reactivex.schedulers.Schedulers;

import java.util.Set;
import java.util.concurrent.Callable;

public final class RxRoom {
  // The value each table-change signal carries before it is mapped to a fresh query result.
  private static final Object CHANGED = new Object();

  private RxRoom() {
  }

  /**
   * Emits callable's result once on subscribe and again each time the InvalidationTracker reports a
   * change to one of tableNames. The observer is registered on subscribe and removed on cancel; the
   * callable runs on the database's query executor, never on the subscribing thread. A null result
   * is skipped, since RxJava 2 streams cannot carry null.
   */
  public static <T> Flowable<T> createFlowable(final RoomDatabase database, final String[] tableNames,
      final Callable<T> callable) {
    final Scheduler scheduler = Schedulers.from(database.getQueryExecutor());
    return Flowable.create((FlowableEmitter<Object> emitter) -> {
      final InvalidationTracker.Observer observer = new InvalidationTracker.Observer(tableNames) {
        @Override
        public void onInvalidated(Set<String> tables) {
          if (!emitter.isCancelled()) {
            emitter.onNext(CHANGED);
          }
        }
      };
      if (!emitter.isCancelled()) {
        database.getInvalidationTracker().addObserver(observer);
        emitter.setDisposable(Disposables.fromAction(
            () -> database.getInvalidationTracker().removeObserver(observer)));
      }
      // The first result, before any change is reported.
      if (!emitter.isCancelled()) {
        emitter.onNext(CHANGED);
      }
    }, BackpressureStrategy.LATEST)
        .subscribeOn(scheduler)
        .unsubscribeOn(scheduler)
        .observeOn(scheduler)
        .concatMapMaybe(changed -> {
          final T result = callable.call();
          return result == null ? Maybe.<T>empty() : Maybe.just(result);
        });
  }
}
