package core.image.textDrawable;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class LoaderTextDrawable {

    /**
     * The task loading into the view, found through the AsynchronousTextDrawable it shows; null
     * when the view shows anything else.
     */
    static WorkerTaskTextDrawable getTextDrawableWorkerTask(ImageView imageView) {
        WorkerTaskTextDrawable task = null;
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AsynchronousTextDrawable) {
                task = ((AsynchronousTextDrawable) drawable).getTextDrawableWorkerTaskFromTaskReference();
            }
        }
        return task;
    }
}
