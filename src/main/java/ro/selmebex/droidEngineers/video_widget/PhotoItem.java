/*
 * Plain value holder for one photo: a thumbnail bitmap, a name and a path, marked Serializable;
 * ThumbnailAdapter reads only the thumbnail.
 */
package ro.selmebex.droidEngineers.video_widget;

import android.graphics.Bitmap;

import java.io.Serializable;

public class PhotoItem implements Serializable{
    Bitmap thumbnail;
    String name;
    String path;

    public PhotoItem(Bitmap thumbnail, String name, String path){
        this.thumbnail = thumbnail;
        this.name = name;
        this.path = path;
    }
}
