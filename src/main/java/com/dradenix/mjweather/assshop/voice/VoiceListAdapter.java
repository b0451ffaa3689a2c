/*
 * Binds a list of VoiceDataModel to rows that show a name, an icon loaded with Picasso and a
 * status button. setVoices swaps the list and redraws, and getView reuses rows through a
 * ViewHolder kept in the view tag. bindView then picks the button by status: a voice in use gets a
 * grey label with no action. An available voice gets a Use button that posts a VoiceEntityHolder
 * on the EventBus, logs a statistics event and shows a toast.
 */
package com.dradenix.mjweather.assshop.voice;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dradenix.mjweather.R;
import com.dradenix.mjweather.assshop.voice.model.VoiceEntityHolder;
import com.dradenix.mjweather.assshop.voice.modle.VoiceDataModel;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceUtil;
import com.squareup.picasso.Picasso;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VoiceListAdapter extends BaseAdapter {

    private List<VoiceDataModel> voices = new ArrayList<>();

    @Override
    public int getCount() {
        return voices.size();
    }

    /**
     * 设置数据
     *
     * @param models
     */
    public void setVoices(List<VoiceDataModel> models) {
        // Keeps the caller's list object, so later changes to it show after the next
        // notifyDataSetChanged.
        this.voices = models;
        notifyDataSetChanged();
    }

    public VoiceDataModel getVoice(int position) {
        return voices.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getVoice(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_voice_shop_set, parent, false);
            holder = new ViewHolder(convertView);
            // The holder is kept in the view tag so recycled rows skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        bindView(position, holder);
        return convertView;
    }

    private void bindView(int position, ViewHolder holder) {
        final VoiceDataModel model = getVoice(position);
        holder.name.setText(model.getEntity().getName());
        Picasso.with(holder.icon.getContext())
                .load(model.getEntity().getImgUrl())
                .into(holder.icon);
        // Statuses other than USING and AVAILABLE leave the status view as it is.
        switch (model.getStat().getStatus()) {
            case USING:
                showUsingStatus(holder);
                break;
            case AVAILABLE:
                showUseButton(holder, model);
                break;
            default:
                break;
        }
    }

    private void showUseButton(ViewHolder holder, final VoiceDataModel model) {
        holder.status.setText(DeviceUtil.getString(R.string.use));
        holder.status.setBackgroundResource(R.drawable.avs_using_selector);
        holder.status.setTextColor(DeviceUtil.getColor(holder.status.getContext(), R.color.white));
        holder.status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject object = new JSONObject();
                try {
                    // The voice id goes into the event as a string under property1. A
                    // JSONException is only printed, and the event is logged anyway.
                    object.put("property1", String.valueOf(model.getEntity().getId()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Subscribers to VoiceEntityHolder receive the chosen entity; this adapter does
                // not change the row itself.
                EventBus.getDefault().post(new VoiceEntityHolder(model.getEntity()));
                EventManager.getInstance().logEvent(EVENT_TAG.MANAGE_USEING_CLICK, "3", object);
                Toast.makeText(v.getContext(), R.string.avatar_using_dialog, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showUsingStatus(ViewHolder holder) {
        holder.status.setVisibility(View.VISIBLE);
        holder.status.setText(DeviceUtil.getString(R.string.avatar_status_using));
        holder.status.setBackgroundResource(R.drawable.clear);
        holder.status.setTextColor(DeviceUtil.getColor(holder.status.getContext(), R.color.gray_50p));
        // Clearing the listener matters for recycled rows, which may still carry the Use action
        // from an available voice.
        holder.status.setOnClickListener(null);
    }

    private static class ViewHolder {
        public TextView name;
        public ImageView icon;
        public TextView status;

        public ViewHolder(View view) {
            icon = (ImageView) view.findViewById(R.id.iv_avs_icon);
            name = (TextView) view.findViewById(R.id.tv_voice_name);
            status = (TextView) view.findViewById(R.id.tv_voice_status);
        }
    }
}
