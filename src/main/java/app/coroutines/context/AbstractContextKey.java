package app.coroutines.context;

import functions.TypeCaster;

import internal.Intrinsics;

/**
 * Key that refers to the topmost key of its base key's hierarchy.
 *
 * @param baseKey a key of the base element
 * @param safeCast function that casts an element to the element of this key
 */
public abstract class AbstractContextKey implements CoroutineContext.Key {
   private final TypeCaster safeCast;
   private final CoroutineContext.Key topmostKey;

   public AbstractContextKey(CoroutineContext.Key baseKey, TypeCaster safeCast) {
      super();
      Intrinsics.checkNotNullParameter(baseKey, "baseKey");
      Intrinsics.checkNotNullParameter(safeCast, "safeCast");
      this.safeCast = safeCast;
      // Chains collapse to one root: if baseKey is itself an AbstractContextKey, its topmost key
      // is reused. With C based on B based on A, both B and C store A.
      topmostKey = (baseKey instanceof AbstractContextKey) ? ((AbstractContextKey)baseKey).topmostKey : baseKey; 
   }

   /**
    * Returns `true` if [key] is this key or the topmost key.
    */
   public final boolean isSubKey(CoroutineContext.Key key) {
      Intrinsics.checkNotNullParameter(key, "key");
      // Compares by identity, not equals, against this key and the shared topmost key.
      return key == this || topmostKey == key;
   }

   /**
    * Casts the specified [element] with the safeCast function.
    */
   public final CoroutineContext.Element tryCast(CoroutineContext.Element element) {
      Intrinsics.checkNotNullParameter(element, "element");
      // Whatever safeCast returns is cast to Element; no other check is made.
      return (CoroutineContext.Element)safeCast.invoke(element);
   }
}
