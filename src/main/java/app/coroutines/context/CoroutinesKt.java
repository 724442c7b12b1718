package app.coroutines.context;

import core.Result;
import core.Unit;

import intrinsics.IntrinsicsKt;

import functions.BinaryOperation;

import internal.Intrinsics;

public abstract class CoroutinesKt {

   /**
    * Creates a coroutine from [block] with the given [receiver] and resumes it
    * with Unit; [completion] receives the result.
    *
    * @param completion [Continuation] for handling completion of the coroutine.
    */
   public static final void startCoroutine(BinaryOperation block, Object receiver, Continuation completion) {
      // "<this>" is the name checked because block is the receiver of this function.
      Intrinsics.checkNotNullParameter(block, "<this>");
      Intrinsics.checkNotNullParameter(completion, "completion");
      // The created coroutine is passed through intercepted before it is resumed; resuming with a
      // successful Unit starts block, and its outcome goes to completion.
      IntrinsicsKt.intercepted(
         IntrinsicsKt.createCoroutine(block, receiver, completion)
      ).resumeWith(
         Result.success(Unit.INSTANCE)
      );
   }
}
