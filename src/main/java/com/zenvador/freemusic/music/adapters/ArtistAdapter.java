/*
 * Binds a list of Artist models to grid rows that show each artist's name and image, and opens a
 * detail screen when a row is tapped. Images load through Universal Image Loader, and when a
 * bitmap arrives a Palette is built from it to colour the row footer and name text. A tap replaces
 * fragment_container with a DataScrollingFragment for that artist and pushes the change on the
 * back stack. The context passed in must be a MainActivity, because the click handler casts it to
 * reach the support fragment manager.
 */
package com.zenvador.freemusic.music.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvador.freemusic.music.R;
import com.zenvador.freemusic.music.activities.MainActivity;
import com.zenvador.freemusic.music.fragments.DataScrollingFragment;
import com.zenvador.freemusic.music.models.Artist;
import com.zenvador.freemusic.music.utils.FMAUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

public class ArtistAdapter extends RecyclerView.Adapter<ArtistAdapter.ViewHolder> {

    /**
     * Type tag handed to DataScrollingFragment so it knows it is showing an artist; GenreAdapter
     * passes "genre" in the same slot.
     */
    private final static String ARTIST_FRAGMENT_TYPE = "artist";
    private List<Artist> mDataSet;
    private Context mContext;
    /**
     * One field shared by every row: each palette callback writes it and applies it to its own
     * holder straight away, so a row never reads a colour set by another row.
     */
    private int mFooterColour;

    /**
     * Inner (non-static) class so the click handler can read the adapter's mContext and mDataSet
     * directly.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView mArtistName;
        private ImageView mArtistAlbumArt;
        private View mFooter;

        public ViewHolder(View itemView) {
            super(itemView);

            mArtistName = itemView.findViewById(R.id.artist_name);
            mArtistAlbumArt = itemView.findViewById(R.id.artistImage);
            mFooter = itemView.findViewById(R.id.footer);
            // The whole row, not just the name or image, is the click target.
            this.itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // A ClassCastException is thrown here if the adapter was created with a context that
            // is not a MainActivity.
            FragmentTransaction ft = ((MainActivity) mContext).getSupportFragmentManager().beginTransaction();
            // getAdapterPosition is read at click time, so the id, name and image file come from
            // whichever artist is bound to this holder now, not when it was created.
            ft.replace(R.id.fragment_container, DataScrollingFragment.newInstance(mDataSet.get(getAdapterPosition()).getArtistId(), mDataSet.get(getAdapterPosition()).getArtistName(), mDataSet.get(getAdapterPosition()).getArtistImageFile(), ARTIST_FRAGMENT_TYPE));
            // Adding to the back stack lets Back return from the artist screen to this list.
            ft.addToBackStack(null);
            ft.commit();
        }
    }

    /**
     * Keeps the caller's list reference; every bind and count reads it, so the caller must notify
     * the adapter after changing that list.
     */
    public ArtistAdapter(Context context, List<Artist> dataSet) {
        mContext = context;
        mDataSet = dataSet;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_artist, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Artist artist = mDataSet.get(position);
        holder.mArtistName.setText(artist.getArtistName());

        // resetViewBeforeLoading clears a recycled row's previous image before loading, so a
        // reused row does not show another artist while its own image arrives; failures show the
        // system alert icon.
        ImageLoader.getInstance().displayImage(artist.getArtistImageFile(), holder.mArtistAlbumArt, new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnFail(android.R.drawable.ic_dialog_alert)
                .resetViewBeforeLoading(true)
                .displayer(new FadeInBitmapDisplayer(400))
                .build(), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (loadedImage != null) {
                    // Palette generation runs asynchronously, so the footer is coloured some time
                    // after the image appears.
                    new Palette.Builder(loadedImage).generate(new Palette.PaletteAsyncListener() {
                        public void onGenerated(Palette palette) {
                            // The vibrant swatch is tried first with white text; if it is missing,
                            // the muted swatch is used with a text colour from
                            // FMAUtils.getBlackOrWhiteColor; if both are missing, footer and text
                            // keep whatever they already had.
                            Palette.Swatch swatch = palette.getVibrantSwatch();
                            if (swatch != null) {
                                mFooterColour = swatch.getRgb();
                                holder.mFooter.setBackgroundColor(mFooterColour);
                                holder.mArtistName.setTextColor(Color.WHITE);
                            } else {
                                swatch = palette.getMutedSwatch();
                                if (swatch != null) {
                                    mFooterColour = swatch.getRgb();
                                    holder.mFooter.setBackgroundColor(mFooterColour);
                                    int textColour = FMAUtils.getBlackOrWhiteColor(mFooterColour);
                                    holder.mArtistName.setTextColor(textColour);
                                }
                            }
                        }
                    });
                } else {
                    // A completed load with no bitmap falls back to the app's primary colour with
                    // white text.
                    holder.mFooter.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
                    holder.mArtistName.setTextColor(Color.WHITE);
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // On a failed load the footer becomes transparent and the name turns blue.
                holder.mFooter.setBackgroundColor(Color.TRANSPARENT);
                if(mContext != null) {
                    holder.mArtistName.setTextColor(Color.BLUE);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list is reported as zero rows instead of failing.
        return (mDataSet != null) ? mDataSet.size() : 0;
    }

}
