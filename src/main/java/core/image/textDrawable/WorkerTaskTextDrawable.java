/*
 * Builds a TextDrawable from a name off the main thread with StringUtility.generalAvatar and puts
 * it into an ImageView held by a weak reference. doInBackground reads a position and a name from
 * its params. onPostExecute applies the result only if this task is still the one
 * LoaderTextDrawable returns for the view. When the drawable is null or the task was cancelled, it
 * shows the default image instead.
 */
package core.image.textDrawable;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.amulyakhare.textdrawable.TextDrawable;

import core.manager.LogManager;
import core.utility.general.StringUtility;

import fr.rentania.devicemanager.R;

import java.lang.ref.WeakReference;

public class WorkerTaskTextDrawable extends AsyncTask<Object, Void, TextDrawable> {
    /**
     * Keeps its initial value until doInBackground stores params[0]; it is written on the
     * background thread and read through the getter.
     */
    private int distanceFromPositionToEnd = -750511;
    private Context context;
    private final WeakReference<ImageView> imageViewWeakReference;

    public WorkerTaskTextDrawable(ImageView imageView, Context applicationContext) {
        this.context = applicationContext;
        imageViewWeakReference = new WeakReference<>(imageView);
    }

    public int getDistanceFromPositionToEnd() {
        return distanceFromPositionToEnd;
    }

    @Override
    protected TextDrawable doInBackground(Object... params) {
        TextDrawable textDrawable;
        // Fewer than two params yields a null drawable, which onPostExecute turns into the default
        // image.
        if(params.length < 2){
            LogManager.tagDefault().error("something not good - error!!!");
            textDrawable = null;
        }else{
            // params[0] must be an Integer and params[1] a String, or these casts throw
            // ClassCastException.
            distanceFromPositionToEnd = (Integer) params[0];
            String avatarName = (String) params[1];
            textDrawable = StringUtility.generalAvatar(avatarName);
        }
        return textDrawable;
    }

    @Override
    protected void onPostExecute(TextDrawable textDrawable) {
        super.onPostExecute(textDrawable);
        if(isCancelled()){
            textDrawable = null;
        }
        if(imageViewWeakReference != null){
            ImageView imageView = imageViewWeakReference.get();
            if(imageView != null){
                WorkerTaskTextDrawable textDrawableWorkerTask = LoaderTextDrawable.getTextDrawableWorkerTask(imageView);
                // Only the task currently bound to the view may set its image; a task that has
                // since been replaced for this view leaves the view untouched.
                if(this == textDrawableWorkerTask){
                    if(textDrawable != null){
                        imageView.setImageDrawable(textDrawable);
                    }else{
                        imageView.setImageResource(R.drawable.image_default);
                    }
                }
            }
        }
    }

}
