/*
 * Represents a coroutine context with no elements as one shared instance that leaves other
 * contexts unchanged: plus returns its argument, get finds nothing, minusKey returns itself, and
 * fold returns the initial value without calling the operation.
 */
package app.coroutines.context;

import java.io.Serializable;

import functions.BinaryOperation;

import internal.Intrinsics;

/**
 * An empty coroutine context.
 */
public final class EmptyCoroutineContext implements CoroutineContext, Serializable {
   /**
    * The constructor is private, so this is the only instance, and identity checks against
    * INSTANCE, as in CombinedContext.minusKey, can detect an empty result.
    */
   public static final EmptyCoroutineContext INSTANCE = new EmptyCoroutineContext();

   private EmptyCoroutineContext() {
      super();
   }

   /**
    * Always `null`.
    */
   @Override
   public CoroutineContext.Element get(CoroutineContext.Key key) {
      Intrinsics.checkNotNullParameter(key, "key");
      return null;
   }

   /**
    * Returns the given context.
    */
   @Override
   public CoroutineContext plus(CoroutineContext context) {
      Intrinsics.checkNotNullParameter(context, "context");
      return context;
   }

   /**
    * Returns the same empty coroutine context.
    */
   @Override
   public CoroutineContext minusKey(CoroutineContext.Key key) {
      Intrinsics.checkNotNullParameter(key, "key");
      return this;
   }

   /**
    * Returns the same [initial] value.
    */
   @Override
   public Object fold(Object initial, BinaryOperation operation) {
      Intrinsics.checkNotNullParameter(operation, "operation");
      // The operation is checked for null even though it is never called.
      return initial;
   }

   /**
    * Returns 0.
    */
   @Override
   public int hashCode() {
      return 0;
   }

   /**
    * Returns the string `"EmptyCoroutineContext"`.
    */
   @Override
   public String toString() {
      return "EmptyCoroutineContext";
   }
}
