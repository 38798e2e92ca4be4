/*
 * Feeds a spinner with scene icons. The closed spinner and its drop-down rows both go through one
 * view builder. That builder inflates or reuses a row, resolves the item's resource name to a
 * drawable in the app package and tints it with the ledBulbOn colour. The list passed in is the
 * adapter's backing data and is also what getAllIcons returns.
 */
package hlt.hltledcontroller.SpinnerAdapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import hlt.hltledcontroller.R;

import java.util.List;

public class ScenesIconsAdapter extends ArrayAdapter<SceneIcon> {

    /**
     * Refers to the same list object given to the superclass constructor.
     */
    private List<SceneIcon> allIcons;
    public ScenesIconsAdapter(@NonNull Context context, List<SceneIcon> list) {
        super(context, 0, list);
        allIcons = list;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        return initView(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        return initView(position, convertView, parent);
    }

    /**
     * A recycled row arrives as convertView and is refilled in place; a new row is inflated only
     * when it is null.
     */
    private View initView(int position, View convertView, ViewGroup parent) {
        if(convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.scene_spinner_item, parent, false);
        }
        AppCompatImageView imgSceneIcon = convertView.findViewById(R.id.img_spinner_scene_icon);
        String resourceName = getItem(position).getResourceName();

        // Lookup, image and tint failures are printed and swallowed, so the row is still returned
        // and the spinner keeps drawing.
        try {
            int resourceId = convertView.getContext().getResources().getIdentifier(resourceName, "drawable", convertView.getContext().getPackageName());
            imgSceneIcon.setImageResource(resourceId);
            imgSceneIcon.setColorFilter(convertView.getContext().getResources().getColor(R.color.ledBulbOn));

        }catch (Exception e){
            System.out.println(e.toString());
        }

        return convertView;
    }

    public List<SceneIcon> getAllIcons() {
        return allIcons;
    }
}
