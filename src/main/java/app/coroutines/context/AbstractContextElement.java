/*
 * Gives coroutine context elements a key stored once at construction and passes plus, minusKey,
 * fold and get to the default implementations shared by CoroutineContext.Element. A subclass
 * therefore only needs to pass its key to this constructor.
 */
package app.coroutines.context;

import functions.BinaryOperation;

import internal.Intrinsics;

/**
 * Base for context elements that keep their key in a field.
 *
 * @param key key for this element
 */
public abstract class AbstractContextElement implements CoroutineContext.Element {
   private final CoroutineContext.Key key;

   public AbstractContextElement(CoroutineContext.Key key) {
      super();
      // A null key is rejected here, so getKey never returns null for an instance that was built.
      Intrinsics.checkNotNullParameter(key, "key");
      this.key = key;
   }

   @Override
   public CoroutineContext.Key getKey() {
      return key;
   }

   @Override
   public CoroutineContext plus(CoroutineContext context) {
      return CoroutineContext.Element.DefaultImpls.plus(this, context);
   }

   @Override
   public CoroutineContext minusKey(CoroutineContext.Key key) { 
      return CoroutineContext.Element.DefaultImpls.minusKey(this, key);
   }

   @Override
   public Object fold(Object initial, BinaryOperation operation) { 
      return CoroutineContext.Element.DefaultImpls.fold(this, initial, operation);
   }

   @Override
   public CoroutineContext.Element get(CoroutineContext.Key key) {
      return CoroutineContext.Element.DefaultImpls.get(this, key);
   }
}
