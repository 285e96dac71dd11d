package asd_.hy.i8.net;

/**
 * The callback of an ApiClient call, run on the main looper: the answer, turned into T, or the error.
 */
public abstract class ApiObserver<T> {

    public abstract void onNext(T t);

    public void onError(Throwable e) {
    }
}
