package hlt.hltledcontroller.ChannelsRecyclerViewLogic;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import hlt.hltledcontroller.R;
import java.util.List;

/**
 * Adapter that builds a different view holder per channel kind, chosen by the item view type.
 */
public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<ListItem> mItemsList;
    private Activity mContext;
    private SQLiteDatabase mDatabase;

    RecyclerView mRecyclerView;
    private boolean isDataFirstInited = false;

    /**
     * The list is kept as given, not copied, so changes to it show up here.
     */
    public RecyclerViewAdapter(Activity context, List<ListItem> itemsList, SQLiteDatabase database) {
        mItemsList = itemsList;
        mContext = context;
        mDatabase = database;
    }

@Override
public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    RecyclerView.ViewHolder viewHolder;
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    View v;
    // view types: 1 = RGB, 2 = mono, 3 = CCT, 4 = HTR
    switch (viewType) {
        case 2:
            // Inflating with attachToRoot false lets RecyclerView attach the view itself;
            // attaching here would add it to the parent twice.
            v = inflater.inflate(R.layout.channel_mono_item, parent, false);
            viewHolder = new MonoChannelViewHolder(v);
            break;
        case 3:
            v = inflater.inflate(R.layout.channel_cct_item, parent, false);
            viewHolder = new CctChannelViewHolder(v);
            break;
        case 1:
            v = inflater.inflate(R.layout.chennel_rgb_item, parent, false);
            viewHolder = new RgbChannelViewHolder(v);
            break;
        case 4:
            v = inflater.inflate(R.layout.channel_htr_item, parent, false);
            viewHolder = new HtrChannelViewHolder(v);
            break;
        default:
            // Any view type other than 1 to 4 fails fast here rather than returning a null holder,
            // so a new channel kind needs its own case before its items reach the adapter.
            throw new IllegalStateException("unsupported item type");
    }
    return viewHolder;
  }

}
