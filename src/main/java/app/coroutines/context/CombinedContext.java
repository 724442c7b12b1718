/*
 * Represents a coroutine context of two or more elements as a left-leaning chain, where each node
 * holds its newest element plus a left context that is either another node or a single element.
 * get walks from the newest element leftward and returns the first match. fold visits elements
 * oldest first, and minusKey rebuilds only the nodes above the removed element. equals ignores
 * element order.
 */
package app.coroutines.context;

import b2.Jbxh.AOsJTwzwAaFP;

import e2.ycx.DrCyzIBfJWcL;

import java.io.Serializable;

import functions.BinaryOperation;

import internal.Intrinsics;

/**
 * Context made of a left context and one element.
 */
public final class CombinedContext implements CoroutineContext, Serializable {
   private final CoroutineContext.Element element;
   private final CoroutineContext left;

   public CombinedContext(CoroutineContext left, CoroutineContext.Element element) {
      super();
      Intrinsics.checkNotNullParameter(left, "left");
      Intrinsics.checkNotNullParameter(element, "element");
      this.left = left;
      this.element = element;
   }

   private final boolean containsElement(CoroutineContext.Element element) {
      return Intrinsics.areEqual(get(element.getKey()), element);
   }

   /**
    * The last left in the chain is cast to an element, so this relies on every chain ending in a
    * single element rather than in the empty context.
    */
   private final boolean containsAll(CombinedContext context) {
      CombinedContext cur = context;
      while (true) {
         if (!containsElement(cur.element)) return false;
         CoroutineContext next = cur.left;
         if (next instanceof CombinedContext) {
            cur = (CombinedContext)next;
         } else {
            Intrinsics.checkNotNull(next, DrCyzIBfJWcL.yKMDHl);
            return containsElement((CoroutineContext.Element)next);
         }
      }
   }

   private final int size() {
      CombinedContext cur;
      // Starts at 2, counting this node's element plus a left that is a single element, and each
      // left that is itself a node adds one. For A, B, C built as ((A,B),C), this node's left is a
      // node, giving 3, and that node's left A ends the walk.
      int size = 2;
      cur = this;
      while (true) {
         CoroutineContext next = cur.left;
         cur = (next instanceof CombinedContext) ? (CombinedContext)next : null;
         if (cur == null) return size;
         ++size;
      }
   }

   /**
    * Equal when the other context has the same size and contains all
    * elements of this context.
    */
   @Override
   public boolean equals(Object other) {
      if (this == other) return true;
      if (!(other instanceof CombinedContext)) return false;
      CombinedContext combinedContext = (CombinedContext)other;
      // Sizes are compared first, and then the other context must hold each element of this one.
      // Two chains with the same elements in a different order are therefore equal.
      return combinedContext.size() == size() && combinedContext.containsAll(this);
   }

   private static final String appendElement(String acc, CoroutineContext.Element element) {
      Intrinsics.checkNotNullParameter(acc, AOsJTwzwAaFP.jNtyu);
      Intrinsics.checkNotNullParameter(element, "element");
      return (acc.length() == 0) ? element.toString() : (acc + ", " + element);
   }

   @Override
   public CoroutineContext plus(CoroutineContext context) {
      return CoroutineContext.DefaultImpls.plus(this, context);
   }

   @Override
   public CoroutineContext minusKey(CoroutineContext.Key key) {
      Intrinsics.checkNotNullParameter(key, "key");
      if (element.get(key) != null) return left;
      CoroutineContext newLeft = left.minusKey(key);
      // Returns this same instance when nothing was removed below. If the left became empty it
      // returns the bare element, so no node ever wraps the empty context. Otherwise it returns a
      // new node.
      return newLeft == left ? this :
         newLeft == EmptyCoroutineContext.INSTANCE ? element :
            new CombinedContext(newLeft, element);
   }

   @Override
   public Object fold(Object initial, BinaryOperation operation) {
      Intrinsics.checkNotNullParameter(operation, "operation");
      // Folding the left side first, recursively, makes the operation see elements from oldest to
      // newest.
      return operation.invoke(left.fold(initial, operation), element);
   }

   @Override
   public CoroutineContext.Element get(CoroutineContext.Key key) {
      Intrinsics.checkNotNullParameter(key, "key");
      CombinedContext cur = this;
      while (true) {
         CoroutineContext.Element element = cur.element.get(key);
         if (element != null) return element;
         CoroutineContext next = cur.left;
         if (next instanceof CombinedContext) {
            cur = (CombinedContext)next;
         } else {
            return next.get(key);
         }
      }
   }

   /**
    * Returns a string representation of this coroutine context formed by
    * joining string representations of all its elements with ", " separators.
    */
   @Override
   public String toString() {
      return "[" +
         (String)fold("", (BinaryOperation)(
                           (acc, element) -> appendElement((String)acc, (CoroutineContext.Element)element)
                        )
         ) +
         "]";
   }

   @Override
   public int hashCode() {
      // Recursion through left sums the hash of every element, so the result does not depend on
      // order, which matches equals.
      return left.hashCode() + element.hashCode();
   }
}
