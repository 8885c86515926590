/*
 * Supplies the pages of a RecyclerView-backed pager from a list of WidgetImage objects.
 * onCreateViewHolder inflates viewpager_item, and onBindViewHolder puts the item's bitmap into
 * that row's PhotoView. Each zoom, pan or other matrix change on that view calls
 * FullScreenImage.showControls().
 */
package ro.selmebex.droidEngineers.video_widget;

import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.github.chrisbanes.photoview.OnMatrixChangedListener;
import com.github.chrisbanes.photoview.PhotoView;

import java.util.ArrayList;

public class ImagePagerAdapter extends RecyclerView.Adapter<ImagePagerAdapter.PhotoViewHolder> {

    /**
     * Stored by reference from the constructor, so edits to the caller's list reach the adapter
     * but show only after a notify call.
     */
    ArrayList<WidgetImage> items;
    public ImagePagerAdapter(ArrayList<WidgetImage> items){
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(PhotoViewHolder holder, int position) {
          WidgetImage item = items.get(position);
          holder.photoView.setImageBitmap(item.bitmap);
                  // Set on every bind, so a recycled holder's listener is replaced rather than
                  // added to.
                  holder.photoView.setOnMatrixChangeListener(new OnMatrixChangedListener() {
            @Override
            public void onMatrixChanged(RectF rect) {
                FullScreenImage.showControls();
            }
        });

    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View viewHolder = LayoutInflater.from(parent.getContext()).inflate(R.layout.viewpager_item, parent,false);
        return new PhotoViewHolder(viewHolder);
    }

    public class PhotoViewHolder extends RecyclerView.ViewHolder{
          PhotoView photoView;
        public PhotoViewHolder(View itemView) {
            super(itemView);
            photoView = itemView.findViewById(R.id.photo_view);
        }
    }
}
