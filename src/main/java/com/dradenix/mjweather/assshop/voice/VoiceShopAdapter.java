/*
 * Binds voice shop cards to recycled grid rows and plays trial audio through one shared
 * MediaPlayer. getView reuses a ViewHolder kept in each row's tag, and bindView fills the card and
 * then switches on the voice's status to one of four action-button states. A trial tap calls
 * playVoice, which resets the player, sets the cached file as its source and prepares it
 * asynchronously; onPrepared starts audio and the button animation, and onCompletion resets both.
 * playingPosition and playingIcon hold the shared playback state, while stopPlaying and release
 * let the owning fragment silence or free the player.
 */
package com.dradenix.mjweather.assshop.voice;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dradenix.forum.util.ToastUtil;
import com.dradenix.http.assist.voice.VoiceStat;
import com.dradenix.http.xm.data.VoiceEntityData;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.assshop.model.AvatarStubC;
import com.dradenix.mjweather.assshop.voice.modle.VoiceDataModel;
import com.dradenix.mjweather.assshop.voice.modle.VoiceSettings;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceUtil;
import com.squareup.picasso.Picasso;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.util.List;

class VoiceShopAdapter extends BaseAdapter implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {
    /**
     * Maps a voice's id and name to the local file path used as the player's data source.
     */
    private VoicePathHelper fileLocator = new VoicePathHelper();
    private VoiceSettings dataModel = new VoiceSettings();
    /**
     * One player for all rows, so starting a trial replaces any other; release sets it to null.
     */
    private MediaPlayer player;
    private List<VoiceDataModel> models;
    private Context context;
    /**
     * Row whose trial was last started, -1 before any play; together with isPlaying() it lets a
     * second tap on the same row stop playback.
     */
    private int playingPosition = -1;
    /**
     * Trial button currently animated for playback; resetPlayingIcon restores its static
     * background.
     */
    private ImageView playingIcon;

    @Override
    public Object getItem(int i) {
        return getModel(i);
    }

    /**
     * Registers this adapter as the player's prepared and completion listener, so playVoice only
     * has to call prepareAsync.
     */
    VoiceShopAdapter(Context context) {
        this.context = context;
        player = new MediaPlayer();
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
    }

    /**
     * Stores the caller's list itself rather than a copy, so status changes the caller makes to
     * its items show after the next redraw.
     */
    void setModels(List<VoiceDataModel> models) {
        this.models = models;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return models == null ? 0 : models.size();
    }


    /**
     * Null when no list has been set; otherwise List.get, which throws for a position outside 0 to
     * size-1.
     */
    public VoiceDataModel getModel(int position) {
        return models == null ? null : models.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * A new row gets its ViewHolder stored in the tag and a reused row reads it back, so
     * findViewById runs once per row view.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_voice_shop, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        bindView(position, holder);
        return convertView;
    }

    /**
     * Every field is set on each bind because holders are reused across positions; a field left
     * unset would show a previous item's value.
     */
    private void bindView(final int position, final ViewHolder holder) {
        VoiceEntityData.VoiceEntity entity = getModel(position).getEntity();
        if (!getModel(position).getStat().isTrailMP3Cached()) {
        }
        holder.newTagText.setVisibility(entity.isIsNew() ? View.VISIBLE : View.INVISIBLE);
        holder.nameText.setText(entity.getName());
        holder.descText.setText(entity.getKey());
        // Type 0 shows the official badge, 1 the recommended badge, and any other value the star
        // badge.
        if (entity.getType() == 0) {
            holder.recommendText.setBackgroundResource(R.drawable.voice_shop_officale_back);
            holder.recommendText.setText(R.string.avatar_offic);
        } else if (entity.getType() == 1) {
            holder.recommendText.setBackgroundResource(R.drawable.voice_shop_recoomend_back);
            holder.recommendText.setText(R.string.avatar_recommend);
        } else {
            holder.recommendText.setBackgroundResource(R.drawable.voice_shop_star_back);
            holder.recommendText.setText(R.string.star_recommend);
        }
        // An empty end date keeps the normal text colour; any end date switches to the rank
        // colour.
        if (TextUtils.isEmpty(entity.getEndDate())) {
            holder.lifeTimeText.setTextColor(DeviceUtil.getColor(context, R.color.common_black_text));
        } else {
            holder.lifeTimeText.setTextColor(DeviceUtil.getColor(context, R.color.avatar_rank_color));
        }
        holder.lifeTimeText.setText(entity.getCardValidTimeDetails());
        Picasso.with(context).load(entity.getImgUrl()).into(holder.iconView);
        holder.lifeTimeText.setText(entity.getCardValidTimeDetails());

        // Replaced on every bind, so a reused row acts on its current position. Playback needs a
        // cached trial file; otherwise a network error toast is shown.
        holder.trailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventManager.getInstance().logEvent(EVENT_TAG.VOICE_TRY_CLICK, String.valueOf(getModel(position).getEntity().getId()));
                if (getModel(position).getStat().isTrailMP3Cached()) {
                    playVoice(position, holder.trailButton);
                } else {
                    Toast.makeText(context, R.string.network_connect_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
        VoiceStat stat = getModel(position).getStat();
        // The status chooses the action area; a status outside these four cases leaves whatever
        // the reused row showed last.
        switch (stat.getStatus()) {
            case WAIT_DOWNLOAD:
                setWaitDownload(holder, getModel(position));
                break;
            case AVAILABLE:
                setAvailable(holder,position);
                break;
            case USING:
                setUsing(holder);
                break;
            case DOWNLOADING:
                setDownloading(holder, getModel(position));
                break;

        }
    }

    /**
     * Toggles playback: a tap on the row that is playing stops it, and any other tap switches the
     * player to the new file. Example: while row 2 plays, tapping row 2 stops it, and tapping row
     * 5 resets the player and prepares row 5's file.
     */
    private void playVoice(int position, ImageView icon) {
        if (position == playingPosition && player.isPlaying()) {
            player.stop();
            resetPlayingIcon();
        } else {
            playingPosition = position;
            try {
                // reset returns the player to the idle state, the only state in which
                // setDataSource is accepted.
                player.reset();
                resetPlayingIcon();
                player.setDataSource(fileLocator.getFilePath(getModel(position).getEntity().getId(), getModel(position).getEntity().getName()));
                player.prepareAsync();
                // Assigned only after setDataSource and prepareAsync succeed, so on IOException
                // the new button is not animated.
                playingIcon = icon;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stops a running frame animation before putting the static selector back; a view with no
     * background is left alone.
     */
    private void resetPlayingIcon() {
        if (playingIcon != null) {
            if (playingIcon.getBackground() != null) {
                if (playingIcon.getBackground() instanceof AnimationDrawable) {
                    ((AnimationDrawable) playingIcon.getBackground()).stop();
                }
                playingIcon.setBackgroundResource(R.drawable.voice_shop_trail_selector);
            }
        }
    }

    /**
     * Shows the bar at the stored progress and hides the status button, clearing its listener so a
     * reused row cannot fire an earlier action.
     */
    private void setDownloading(final ViewHolder holder, VoiceDataModel model) {
        holder.progressBar.setVisibility(View.VISIBLE);
        holder.progressBar.setProgress(model.getStat().getDownloadProgress());
        holder.statusText.setVisibility(View.INVISIBLE);
        holder.statusText.setOnClickListener(null);
    }

    /**
     * The voice in use gets a plain grey label with no click action.
     */
    private void setUsing(ViewHolder holder) {
        holder.progressBar.setVisibility(View.GONE);
        holder.statusText.setVisibility(View.VISIBLE);
        holder.statusText.setText(R.string.avatar_status_using);
        holder.statusText.setBackgroundResource(R.drawable.clear);
        holder.statusText.setTextColor(DeviceUtil.getColor(context, R.color.gray_50p));
        holder.statusText.setOnClickListener(null);
    }

    /**
     * The use button logs the click, posts an AvatarStubC on the default bus and shows a toast;
     * the model is read by position at click time.
     */
    private void setAvailable(ViewHolder holder, final int position) {
        holder.progressBar.setVisibility(View.GONE);
        holder.statusText.setVisibility(View.VISIBLE);
        holder.statusText.setText(R.string.use);
        holder.statusText.setBackgroundResource(R.drawable.avs_using_selector);
        holder.statusText.setTextColor(DeviceUtil.getColor(context, R.color.white));
        holder.statusText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventManager.getInstance().logEvent(EVENT_TAG.VOICE_USE_CLICK, String.valueOf(getModel(position).getEntity().getId()));
                VoiceEntityData.VoiceEntity entity = getModel(position).getEntity();
                EventBus.getDefault().post(new AvatarStubC());
                ToastUtil.showResMessage(context, R.string.avatar_using_dialog, Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Voices not yet downloaded show the download button with the download background.
     */
    private void setWaitDownload(final ViewHolder holder, VoiceDataModel model) {
        holder.progressBar.setVisibility(View.GONE);
        holder.statusText.setVisibility(View.VISIBLE);
        holder.statusText.setBackgroundResource(R.drawable.avs_download_selector);
        holder.statusText.setTextColor(DeviceUtil.getColor(context, R.color.white));
        holder.statusText.setText(R.string.download);
        holder.statusText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    /**
     * Runs when prepareAsync finishes: swaps in the animated background and starts it, then starts
     * audio.
     */
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        if (playingIcon != null) {
            playingIcon.setBackgroundResource(R.drawable.voice_shop_trail_anim);
            AnimationDrawable drawable = (AnimationDrawable) playingIcon.getBackground();
            drawable.start();
        }
        mediaPlayer.start();
    }

    /**
     * reset returns the player to idle for the next playVoice; isPlaying() is now false, so
     * another tap on the same row plays it again.
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        mediaPlayer.reset();
        resetPlayingIcon();
    }

    /**
     * Frees the player's native resources; afterwards player is null, and stopPlaying checks for
     * that.
     */
    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /**
     * Stops without releasing, so a later playVoice can reset and reuse the same player.
     */
    void stopPlaying() {
        if (player != null && player.isPlaying()) {
            player.stop();
            resetPlayingIcon();
        }
    }

    /**
     * Holds a row's child views, looked up once when the row is inflated.
     */
    private static class ViewHolder {
        TextView recommendText;
        TextView nameText;
        TextView newTagText;
        TextView descText;
        TextView lifeTimeText;
        ImageView iconView;
        TextView useCountText;
        TextView statusText;
        ProgressBar progressBar;
        ImageView trailButton;

        public ViewHolder(View view) {
            recommendText = (TextView) view.findViewById(R.id.tv_voice_recommend);
            nameText = (TextView) view.findViewById(R.id.tv_voice_name);
            newTagText = (TextView) view.findViewById(R.id.tv_voice_new);
            descText = (TextView) view.findViewById(R.id.tv_voice_desc);
            lifeTimeText = (TextView) view.findViewById(R.id.tv_voice_life_time);
            iconView = (ImageView) view.findViewById(R.id.iv_voice_icon);
            useCountText = (TextView) view.findViewById(R.id.tv_voice_use_num);
            statusText = (TextView) view.findViewById(R.id.tv_voice_status);
            progressBar = (ProgressBar) view.findViewById(R.id.pb_voice_download);
            trailButton = (ImageView) view.findViewById(R.id.iv_trail_voice);
        }
    }
}
