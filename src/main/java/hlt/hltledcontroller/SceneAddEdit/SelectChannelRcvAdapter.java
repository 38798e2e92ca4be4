/*
 * Shows a list of channels as rows that can be checked, and keeps heater ("HTR") channels from
 * being selected together with any other kind. Each tap on a row or its checkbox flips the item's
 * selected flag, syncs the checkbox, then calls switchHtrMode. That method looks at the whole list
 * and enables or disables items, clearing the selection of those it disables. It then calls
 * notifyItemChanged so onBindViewHolder redraws them. The adapter keeps the list reference the
 * caller passed and changes its items in place, so the caller sees the final selection through
 * that same list.
 */
package hlt.hltledcontroller.SceneAddEdit;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import hlt.hltledcontroller.R;

import java.util.List;

public class SelectChannelRcvAdapter extends RecyclerView.Adapter<SelectChannelRcvAdapter.ChannelViewHolder> {
    List<SelectedChannelItem> mItemList;
    private Activity mContext;

    public SelectChannelRcvAdapter(Activity context, List<SelectedChannelItem> channelItemList) {
        mContext = context;
        mItemList = channelItemList;
    }

    @NonNull
    @Override
    public ChannelViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent is passed with attachToRoot false so the row gets the RecyclerView's layout
        // params without being added twice.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rcv_channel_selection_item, parent, false);

        return new ChannelViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ChannelViewHolder holder, int position) {
        final SelectedChannelItem currentChannelItem = mItemList.get(position);

        holder.textChannelName.setText(currentChannelItem.getChannel_name());
        holder.textChannelDeviceName.setText(currentChannelItem.getDev_name());

        // The icon is picked by substring match, tested in this order, so the first matching type
        // wins.
        if (currentChannelItem.getDev_Type().contains("RGB")){
            holder.imgDeviceType.setImageResource(R.drawable.rgb_small);
        } else if (currentChannelItem.getDev_Type().contains("MONO")){
            holder.imgDeviceType.setImageResource(R.drawable.mono_small);
        } else if (currentChannelItem.getDev_Type().contains("CCT")){
            holder.imgDeviceType.setImageResource(R.drawable.cct_small);
        } else if (currentChannelItem.getDev_Type().contains("HTR")){
            holder.imgDeviceType.setImageResource(R.drawable.htr_small);
        }

        // Views are recycled, so each branch sets background, enabled state, checked state and
        // listeners every time; nothing set for an earlier row may leak into this one.
        if (currentChannelItem.isEnabled()) {
            //region ENABLED LAYOUT - - - - - - - - - - - - - - - - - - - - - - - - - - -

            holder.mainLayout.setBackgroundResource(R.color.app_background);

            // Re-enabling is needed because this holder may last have been bound to a disabled
            // row.
            holder.checkBoxChannelSelected.setEnabled(true);
            holder.checkBoxChannelSelected.setChecked(currentChannelItem.isSelected());

            // A CheckBox toggles itself before onClick runs, so the handler sets it back from the
            // model; the item's flag is the single source of truth.
            holder.checkBoxChannelSelected.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    currentChannelItem.setSelected(!currentChannelItem.isSelected());
                    holder.checkBoxChannelSelected.setChecked(currentChannelItem.isSelected());
                    // This may call notifyItemChanged on other rows, and sometimes on this one,
                    // which rebinds them with their new enabled state.
                    switchHtrMode(currentChannelItem);
                }
            });

            // Tapping the row does the same as tapping the box. The disabled branch removes this
            // listener, so a recycled view keeps none bound for an earlier row.
            holder.mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    currentChannelItem.setSelected(!currentChannelItem.isSelected());
                    holder.checkBoxChannelSelected.setChecked(currentChannelItem.isSelected());
                    switchHtrMode(currentChannelItem);
                }
            });

            //endregion ENABLED LAYOUT - - - - - - - - - - - - - - - - - - - - - - - - - -
        }else {
            holder.mainLayout.setBackgroundResource(R.color.grayLightBtnAccent);
            // switchHtrMode clears the selection of every item it disables, so this normally shows
            // an unchecked box. Android sends no clicks to a disabled view, so the checkbox
            // listener left from an enabled bind does not fire.
            holder.checkBoxChannelSelected.setChecked(currentChannelItem.isSelected());
            holder.checkBoxChannelSelected.setEnabled(false);
            holder.mainLayout.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the shared list, so changes to that list need a notify
        // call to show on screen.
        return mItemList.size();
    }

    //region [Function] Switch HTR mode - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

    private void switchHtrMode(SelectedChannelItem currentItem){
        // For example, with [RGB, HTR, MONO], selecting HTR disables and unselects indexes 0 and
        // 2. Unselecting HTR leaves nothing selected, so the last branch enables them again. The
        // branch follows the type of the tapped item even when it was just unselected, while items
        // of that same type stay selected.
        if (isAnyItemSelected()){
            if (currentItem.getDev_Type().contains("HTR")){
                // Only items whose enabled state actually changes get notifyItemChanged, so rows
                // that stay the same are not rebound.
                for (int i = 0 ; i < mItemList.size(); i++){
                    SelectedChannelItem item = mItemList.get(i);

                    if (!item.getDev_Type().contains("HTR")){
                        if (item.isEnabled()){
                            item.setEnabled(false);
                            item.setSelected(false);
                            notifyItemChanged(i);
                        }
                    }else {
                        if (!item.isEnabled()){
                            item.setEnabled(true);
                            notifyItemChanged(i);
                        }
                    }
                }
            }else{
                for (int i = 0 ; i < mItemList.size(); i++){
                    SelectedChannelItem item = mItemList.get(i);

                    if (!item.getDev_Type().contains("HTR")){
                        if (!item.isEnabled()){
                            item.setEnabled(true);
                            notifyItemChanged(i);
                        }
                    }else {
                        if (item.isEnabled()){
                            item.setEnabled(false);
                            item.setSelected(false);
                            notifyItemChanged(i);
                        }
                    }
                }
            }
        }else {
            // With nothing selected every item becomes tappable again, whatever its type.
            for (int i = 0; i < mItemList.size(); i++){
                SelectedChannelItem item = mItemList.get(i);

                if (!item.isEnabled()){
                    item.setEnabled(true);
                    notifyItemChanged(i);
                }
            }
        }
    }

    //endregion [Function] Switch HTR mode - - - - - - - - - - - - - - - - - - - - - - - - - - - -

    //region [Function] isAnyItemSelected - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

    private boolean isAnyItemSelected(){
        // The loop stops at the first selected item, and an empty list returns false.
        boolean result = false;

        for (SelectedChannelItem item : mItemList){
            if (item.isSelected()){
                result = true;
                break;
            }
        }

        return result;
    }

    //endregion [Function] isAnyItemSelected - - - - - - - - - - - - - - - - - - - - - - - - - - -

    public class ChannelViewHolder extends RecyclerView.ViewHolder{
        /**
         * The view fields are looked up once per inflated row, so onBindViewHolder avoids repeated
         * findViewById calls.
         */
        public ConstraintLayout mainLayout;
        AppCompatTextView textChannelName, textChannelDeviceName;
        AppCompatCheckBox checkBoxChannelSelected;
        AppCompatImageView imgDeviceType;


        public ChannelViewHolder(View itemView) {
            super(itemView);

            mainLayout = itemView.findViewById(R.id.selected_channel_layout);
            textChannelName = itemView.findViewById(R.id.selected_channel_name);
            textChannelDeviceName = itemView.findViewById(R.id.selected_channel_device);
            imgDeviceType = itemView.findViewById(R.id.img_channel_type);

            checkBoxChannelSelected = itemView.findViewById(R.id.channel_selected);
        }
    }

}
