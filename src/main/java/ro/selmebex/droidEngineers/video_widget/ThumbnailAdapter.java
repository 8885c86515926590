/*
 * Lists PhotoItem thumbnails in a RecyclerView, one recyclerview_row per item, and reports taps
 * through an optional OnItemClickListener. Each holder registers itself as its row's click handler
 * and forwards the tap with the row's current adapter position.
 */
package ro.selmebex.droidEngineers.video_widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class ThumbnailAdapter extends RecyclerView.Adapter<ThumbnailAdapter.ThumbnailViewHolder> {

    /**
     * Public and held by reference, so outside edits need a notify call before they show.
     */
    public List<PhotoItem> items;

    private LayoutInflater inflater;

    /**
     * Null until setOnItemClickListener runs; taps before that do nothing.
     */
    private OnItemClickListener listener;

    ThumbnailAdapter(Context context, List<PhotoItem> items) {
        inflater = LayoutInflater.from(context);
        this.items = items;

    }

    @Override
    public ThumbnailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.recyclerview_row,parent,false);
        return new ThumbnailViewHolder(view);
    }

    void setOnItemClickListener(OnItemClickListener l){
        this.listener = l;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(ThumbnailViewHolder holder, int position) {
        Bitmap image = items.get(position).thumbnail;
        holder.thumbView.setImageBitmap(image);
    }


     public interface OnItemClickListener {
        void onItemClick(View v,int pos);
    }


    public class ThumbnailViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView thumbView;

        ThumbnailViewHolder(View itemView) {
            super(itemView);
            thumbView = itemView.findViewById(R.id.thumb);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null){
                // getAdapterPosition is RecyclerView.NO_POSITION, which is -1, while the row is
                // being removed or a layout is pending, and that value is passed on as pos.
                listener.onItemClick(v,getAdapterPosition());
            }
        }
    }
}
