/*
 * A ShapeDrawable that keeps only a weak reference to the WorkerTaskTextDrawable producing the
 * real image, so the task can be found from the drawable without being kept alive by it.
 */
package core.image.textDrawable;

import android.graphics.drawable.ShapeDrawable;

import java.lang.ref.WeakReference;

public class AsynchronousTextDrawable extends ShapeDrawable{
    private final WeakReference<WorkerTaskTextDrawable> textDrawableWorkerTaskWeakReference;
    public AsynchronousTextDrawable(WorkerTaskTextDrawable textDrawableWorkerTask){
        textDrawableWorkerTaskWeakReference = new WeakReference<>(textDrawableWorkerTask);

    }
    /**
     * Returns null once the task has been garbage-collected.
     */
    public WorkerTaskTextDrawable getTextDrawableWorkerTaskFromTaskReference(){
        return textDrawableWorkerTaskWeakReference.get();
    }

}
