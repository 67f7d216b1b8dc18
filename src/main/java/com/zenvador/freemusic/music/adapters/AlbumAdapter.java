/*
 * Binds a list of albums to rows with title, artist and cover art, and opens an album's detail
 * screen when its row is tapped. The tap builds a DataScrollingFragment from the album's id, title
 * and image and pushes it onto MainActivity's fragment container with addToBackStack, so Back
 * returns to the album list. The context must be a MainActivity, because the click handler casts
 * it to one to reach the fragment manager.
 */
package com.zenvador.freemusic.music.adapters;

import android.content.Context;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvador.freemusic.music.R;
import com.zenvador.freemusic.music.activities.MainActivity;
import com.zenvador.freemusic.music.fragments.DataScrollingFragment;
import com.zenvador.freemusic.music.models.Album;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.ViewHolder> {

    /**
     * Passed to DataScrollingFragment with every album so it receives the type of item being
     * opened.
     */
    private final static String ALBUM_FRAGMENT_TYPE = "album";
    private List<Album> mDataSet;
    private Context mContext;

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView mAlbumTitle;
        private TextView mArtistName;
        private ImageView mAlbumArt;

        public ViewHolder(View itemView) {
            super(itemView);

            mAlbumTitle = itemView.findViewById(R.id.album_title);
            mArtistName = itemView.findViewById(R.id.album_artist);
            mAlbumArt = itemView.findViewById(R.id.albumArt);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The position is read at click time rather than bind time, so it matches the item the
            // recycled row currently shows.
            Album album = mDataSet.get(getAdapterPosition());
            // Any context other than MainActivity makes this cast throw ClassCastException.
            FragmentTransaction ft = ((MainActivity) mContext).getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.fragment_container, DataScrollingFragment.newInstance(album.getAlbumId(), album.getAlbumTitle(), album.getAlbumImageFile(), ALBUM_FRAGMENT_TYPE));
            // The back stack entry lets Back return to the album list; MainActivity.showFragment
            // pops it on the next drawer pick.
            ft.addToBackStack(null);
            ft.commit();
        }
    }

    public AlbumAdapter(Context context, List<Album> dataSet) {
        mContext = context;
        mDataSet = dataSet;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_album, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Album album = mDataSet.get(position);

        holder.mAlbumTitle.setText(album.getAlbumTitle());
        holder.mArtistName.setText(album.getArtistName());

        // Resetting the view before loading keeps a recycled row from showing the previous album's
        // cover; failed loads show the no-image drawable, and results are cached in memory and on
        // disk.
        ImageLoader.getInstance().displayImage(album.getAlbumImageFile(), holder.mAlbumArt, new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnFail(R.drawable.ic_no_track_image)
                .resetViewBeforeLoading(true)
                .build());
    }

    @Override
    public int getItemCount() {
        // A null data set counts as empty.
        return (mDataSet != null) ? mDataSet.size() : 0;
    }
}
