package app.coroutines.context;

/**
 * A continuation that can be resumed with a result.
 */
public interface Continuation {

   /**
    * Context in which this continuation runs.
    */
   CoroutineContext getContext();

   /**
    * Resumes the execution with the given [result].
    */
   void resumeWith(Object result);
}
