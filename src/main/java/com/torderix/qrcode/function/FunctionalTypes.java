/*
 * Groups small callback and function interfaces in one holder class, so callers such as
 * AbstractQrCodeGenerator.generateAsync can pass lambdas without using java.util.function. Every
 * nested interface except EmptyCallback has one abstract method and is marked
 * @FunctionalInterface. A trailing digit in a name gives the argument count, and the last type
 * parameter of each Function variant is the result type.
 */
package com.torderix.qrcode.function;

public class FunctionalTypes {

    /**
     * Declares no methods, so no lambda can target it.
     */
    public interface EmptyCallback {
    }

    @FunctionalInterface
    public interface Consumer<T> {
        void accept(T t);
    }

    @FunctionalInterface
    public interface BiConsumer<T, R> {
        void accept(T t, R r);
    }

    @FunctionalInterface
    public interface Consumer3<T, R, V> {
        void accept(T t, R r, V v);
    }

    @FunctionalInterface
    public interface Consumer4<T, R, V, W> {
        void accept(T t, R r, V v, W w);
    }

    @FunctionalInterface
    public interface Predicate<T> {
        boolean test(T t);
    }

    @FunctionalInterface
    public interface Function<T, Z> {
        Z apply(T t);
    }

    @FunctionalInterface
    public interface BiFunction<T, R, Z> {
        Z apply(T t, R r);
    }

    /**
     * Same shape as BiFunction, so one lambda fits either, but variables of the two types cannot
     * be assigned to each other.
     */
    @FunctionalInterface
    public interface Function2<T, R, Z> {
        Z apply(T t, R r);
    }

    @FunctionalInterface
    public interface Function3<T, R, V, Z> {
        Z apply(T t, R r, V v);
    }

    @FunctionalInterface
    public interface Function7<T, R, V, W, X, Y, S, Z> {
        Z apply(T t, R r, V v, W w, X x, Y y, S s);
    }

    @FunctionalInterface
    public interface Supplier<T> {
        T get();
    }

    @FunctionalInterface
    public interface BooleanSupplier {
        boolean getAsBoolean();
    }

    @FunctionalInterface
    public interface StringSupplier {
        String getAsString();
    }
}
