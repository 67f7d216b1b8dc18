/*
 * Lists Track models in MainActivity's screens, showing artist, title, duration, album art and a
 * licence image per row. A tap opens a dialog with five actions: queue an mp3 download with the
 * system DownloadManager, or open the track, album, artist or licence page through
 * NavigationUtils. Two adapter counters, one for row taps and one for downloads, decide when
 * MainActivity shows an interstitial ad. It matches SearchTrackAdapter except that the ad calls
 * cast the context to MainActivity, so it must be built with one.
 */
package com.zenvador.freemusic.music.adapters;

import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvador.freemusic.music.R;
import com.zenvador.freemusic.music.activities.MainActivity;
import com.zenvador.freemusic.music.models.Track;
import com.zenvador.freemusic.music.utils.NavigationUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class TrackAdapter extends RecyclerView.Adapter<TrackAdapter.ViewHolder> {

    private List<Track> mDataSet;
    private Context mContext;
    private DownloadManager mDownloadManager;
    /**
     * Prefix that each track's download path is appended to.
     */
    private final String BASE_DOWNLOAD_URL = "https://freemusicarchive.org/file/";
    /**
     * Row taps since the last tap-triggered ad; shared by every row of this adapter.
     */
    private int mAdCounter = 0;
    /**
     * Downloads since the last download-triggered ad.
     */
    private int mAdDownloadCounter = 0;

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView mTrackName;
        private TextView mTrackArtist;
        private TextView mTrackDuration;
        private ImageView mAlbumArt;
        private ImageView mLicenseImageFile;

        public ViewHolder(View itemView) {
            super(itemView);

            mTrackName = itemView.findViewById(R.id.song_title);
            mTrackArtist = itemView.findViewById(R.id.song_artist);
            mTrackDuration = itemView.findViewById(R.id.song_duration);
            mAlbumArt = itemView.findViewById(R.id.albumArt);
            mLicenseImageFile = itemView.findViewById(R.id.license_type);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            mAdCounter++;

            // The seventh tap lifts the counter from 6 to 7, over the limit, so it resets to 0 and
            // MainActivity shows an ad; taps one to six show none.
            if(mAdCounter > 6) {
                mAdCounter = 0;
                ((MainActivity) mContext).showAdMobInterstitialAd();
            }

            // Switch cases below depend on this order: download, track, album, artist, licence map
            // to 0 to 4.
            final String[] popupItems = {mContext.getString(R.string.popup_song_download), mContext.getString(R.string.popup_song_goto_track), mContext.getString(R.string.popup_song_goto_album), mContext.getString(R.string.popup_song_goto_artist), mContext.getString(R.string.popup_song_goto_cc_link)};
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.MyDialogTheme);
            // Dialog title is "Artist - Track" for the row at its current adapter position.
            builder.setTitle(mDataSet.get(getAdapterPosition()).getTrackArtist() + " - " + mDataSet.get(getAdapterPosition()).getTrackName()).setItems(popupItems, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            mAdDownloadCounter++;

                            // Third download raises the counter to 3, so it resets and an ad is
                            // shown before the download is queued.
                            if(mAdDownloadCounter > 2) {
                                mAdDownloadCounter = 0;
                                ((MainActivity) mContext).showAdMobInterstitialAd();
                            }

                            // File name is artist, " - ", then title; "A" and "B" give "A - B".
                            String trackFileName = mDataSet.get(getAdapterPosition()).getTrackArtist() + " - " + mDataSet.get(getAdapterPosition()).getTrackName();
                            String url = BASE_DOWNLOAD_URL + mDataSet.get(getAdapterPosition()).getDownloadUrl();
                            // Every download is saved with the "mp3" extension.
                            downloadSong(url, trackFileName, "mp3");
                            break;
                        case 1:
                            NavigationUtils.goToTrack(mContext, mDataSet.get(getAdapterPosition()).getTrackWebUrl());
                            break;
                        case 2:
                            NavigationUtils.goToAlbum(mContext, mDataSet.get(getAdapterPosition()).getAlbumWebUrl());
                            break;
                        case 3:
                            NavigationUtils.goToArtist(mContext, mDataSet.get(getAdapterPosition()).getArtistWebUrl());
                            break;
                        case 4:
                            NavigationUtils.goToLicense(mContext, mDataSet.get(getAdapterPosition()).getLicenseWebUrl());
                            break;
                    }
                }
            });
            builder.show();
        }
    }

    public TrackAdapter(Context context, List<Track> dataSet) {
        mContext = context;
        mDataSet = dataSet;

        // Looked up once and kept for all downloads this adapter starts.
        mDownloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_track, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Track track = mDataSet.get(position);

        holder.mTrackArtist.setText(track.getTrackArtist());
        holder.mTrackName.setText(track.getTrackName());
        holder.mTrackDuration.setText(track.getTrackDuration());

        // Resetting before load keeps a recycled row from showing the last track's art; failures
        // show the no-track image.
        ImageLoader.getInstance().displayImage(track.getAlbumArt(), holder.mAlbumArt, new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnFail(R.drawable.ic_no_track_image)
                .resetViewBeforeLoading(true)
                .build());

        // A failed licence image load shows the bundled cc drawable.
        ImageLoader.getInstance().displayImage(track.getLicenseImageFile(), holder.mLicenseImageFile, new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnFail(R.drawable.cc)
                .resetViewBeforeLoading(true)
                .build());
    }

    @Override
    public int getItemCount() {
        // Returns zero rows when no list was given.
        return (mDataSet != null) ? mDataSet.size() : 0;
    }

    /**
     * Queues a download with the system DownloadManager, which carries it out in the background
     * after this returns.
     */
    private void downloadSong(final String songUrl, final String songFileName, final String songExtension) {
        try {
            // Create request for android download manager
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(songUrl));
            // Allows both Wi-Fi and mobile networks.
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
            // Target is the public Music folder with name and extension joined by a dot, e.g. "A -
            // B.mp3".
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_MUSIC, songFileName + "." + songExtension);
            // Makes the finished file visible to the media scanner.
            request.allowScanningByMediaScanner();

            // From API 14 the notification stays after completion; on API 11 to 13 it is visible
            // only during the download; below that no visibility is set.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
            }

            mDownloadManager.enqueue(request);

        } catch (IllegalStateException e) {
            // An IllegalStateException, raised when external storage is unavailable for the
            // destination, is reported with a long toast.
            Toast.makeText(mContext, mContext.getString(R.string.no_external_storage_error), Toast.LENGTH_LONG).show();
        } catch (NullPointerException e) {
            // A NullPointerException anywhere in the try block is turned into a short toast.
            Toast.makeText(mContext, mContext.getString(R.string.no_music_error), Toast.LENGTH_SHORT).show();
        }
    }

}
