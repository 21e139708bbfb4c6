/*
 * Shows the recordings in a ListView whose rows RecordingsAdapter draws straight from
 * PlayListPresenter.getItems(). The presenter attaches in onCreate, after BaseFragment's injection
 * in onAttach, and calls refresh whenever playback changes; refresh redraws only while a view
 * exists. Row taps and long presses go back to the presenter, and each row's progress bar shows
 * the play position of the recording being played. onDestroy detaches the presenter and releases
 * playback.
 */
package com.elmeto.audiorecorder.playlist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elmeto.audiorecorder.R;
import com.elmeto.audiorecorder.db.RecordingItem;
import com.elmeto.audiorecorder.libs.FillSeekBar;
import com.elmeto.audiorecorder.mvp.BaseFragment;
import com.elmeto.audiorecorder.theme.Theme;

/**
 * Play-list screen: every saved recording with its name, length and date. A tap plays or stops
 * it, a long press deletes it.
 */
public class PlayListFragment extends BaseFragment implements PlayListPresenter.Screen {

    // Set by PlayListFragmentMembersInjector before onCreate.
    PlayListPresenter presenter;
    /**
     * Kept here only so onDestroy can release it.
     */
    PlaybackView<PlaybackItem> playbackView;

    /**
     * Exists only between onCreateView and onDestroyView; refresh checks for null.
     */
    private RecordingsAdapter adapter;

    public PlayListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Attaching here rather than in onCreateView starts loading once per fragment and keeps it
        // across view rebuilds. A refresh before the view exists is skipped, and the adapter reads
        // the current items once it is set.
        presenter.attach(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_play_list, container, false);
        ListView listView = rootView.findViewById(R.id.recordings_list);
        // Rows come from the fragment's inflater, whose context is the activity FillSeekBar needs.
        adapter = new RecordingsAdapter(inflater);
        listView.setAdapter(adapter);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropped with the views so refresh stops updating a ListView that is gone.
        adapter = null;
    }

    @Override
    public void onDestroy() {
        // Detaching first means the release below no longer reaches this screen.
        presenter.detach();
        // Stops playback, releases the MediaPlayer and disposes the subscriptions.
        playbackView.release();
        super.onDestroy();
    }

    @Override
    public void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void applyTheme(Theme theme) {
        // Nothing to tint: FillSeekBar takes the theme colour itself.
    }

    private static class RowHolder {
        TextView name;
        TextView length;
        TextView date;
        FillSeekBar progress;
        PlaybackItem item;
    }

    private class RecordingsAdapter extends BaseAdapter {
        private final LayoutInflater inflater;

        RecordingsAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public int getCount() {
            return presenter.getItems().size();
        }

        @Override
        public PlaybackItem getItem(int position) {
            return presenter.getItems().get(position);
        }

        @Override
        public long getItemId(int position) {
            // The recording id is the stable row id that hasStableIds promises.
            return getItem(position).getRecording().getId();
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            RowHolder holder;
            if (row == null) {
                row = inflater.inflate(R.layout.item_recording, parent, false);
                holder = new RowHolder();
                holder.name = row.findViewById(R.id.recording_name);
                holder.length = row.findViewById(R.id.recording_length);
                holder.date = row.findViewById(R.id.recording_date);
                holder.progress = row.findViewById(R.id.recording_progress);
                row.setTag(holder);
                // Listeners are attached once per inflated row and read rowHolder.item only when
                // clicked, so a recycled row acts on the item it shows now.
                final RowHolder rowHolder = holder;
                row.setOnClickListener(v -> presenter.onItemClick(rowHolder.item));
                row.setOnLongClickListener(v -> {
                    presenter.onItemLongClick(rowHolder.item);
                    // Returning true consumes the long press so no click follows it.
                    return true;
                });
            } else {
                holder = (RowHolder) row.getTag();
            }

            PlaybackItem item = getItem(position);
            RecordingItem recording = item.getRecording();
            holder.item = item;
            holder.name.setText(recording.getName());
            holder.length.setText(presenter.formatLength(item));
            holder.date.setText(presenter.formatDate(item));
            // Max of at least 1 keeps a zero length from filling the bar.
            holder.progress.setMaxVal(Math.max(1, recording.getLength()));
            // Only the recording being played shows progress: with a length of 90000 ms and an
            // extraValue of 45000 the bar is half full; every other row shows 0.
            holder.progress.setProgress(recording.selected ? recording.extraValue : 0);
            return row;
        }
    }
}
