/*
 * Binds a list of Genre models to rows whose colours come from each genre's colour string, and
 * opens a DataScrollingFragment for a genre when its row is tapped. The colour string is parsed
 * with Color.parseColor, which throws IllegalArgumentException for a string it cannot read, such
 * as an empty one. The same string is passed to the fragment in the slot where ArtistAdapter
 * passes an image file. The context must be a MainActivity for the fragment transaction cast.
 */
package com.zenvador.freemusic.music.adapters;

import android.content.Context;
import android.graphics.Color;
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
import com.zenvador.freemusic.music.models.Genre;
import com.zenvador.freemusic.music.utils.FMAUtils;

import java.util.List;

public class GenreAdapter extends RecyclerView.Adapter<GenreAdapter.ViewHolder> {

    /**
     * Type tag that tells DataScrollingFragment it is showing a genre.
     */
    private final static String GENRE_FRAGMENT_TYPE = "genre";
    private List<Genre> mDataSet;
    private Context mContext;

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView mGenreName;
        private ImageView mGenreAlbumArt;
        private View mFooter;

        public ViewHolder(View itemView) {
            super(itemView);

            mGenreName = itemView.findViewById(R.id.genre_name);
            mGenreAlbumArt = itemView.findViewById(R.id.genreAlbumArt);
            mFooter = itemView.findViewById(R.id.footer);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Casting to MainActivity gives access to its support fragment manager; any other
            // context throws ClassCastException.
            FragmentTransaction ft = ((MainActivity) mContext).getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.fragment_container, DataScrollingFragment.newInstance(mDataSet.get(getAdapterPosition()).getGenreId(), mDataSet.get(getAdapterPosition()).getGenreTitle(), mDataSet.get(getAdapterPosition()).getGenreColor(), GENRE_FRAGMENT_TYPE));
            // Back-stack entry lets Back return to the genre list.
            ft.addToBackStack(null);
            ft.commit();
        }
    }

    public GenreAdapter(Context context, List<Genre> dataSet) {
        mContext = context;
        mDataSet = dataSet;

    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_genre, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Genre genre = mDataSet.get(position);

        holder.mGenreName.setText(genre.getGenreTitle());
        // A colour such as "#3366CC" fills the art area directly; the footer gets a darkened form
        // of it from FMAUtils.doDarkerColor.
        holder.mGenreAlbumArt.setBackgroundColor(Color.parseColor(genre.getGenreColor()));
        holder.mFooter.setBackgroundColor(FMAUtils.doDarkerColor(genre.getGenreColor()));
        // Name text colour is picked by FMAUtils.getBlackOrWhiteColor from the parsed genre
        // colour.
        holder.mGenreName.setTextColor(FMAUtils.getBlackOrWhiteColor(Color.parseColor(genre.getGenreColor())));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (mDataSet != null) ? mDataSet.size() : 0;
    }

}
