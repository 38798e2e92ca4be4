/*
 * Activity that creates a new lighting scene or edits a stored one, backed by the SCENE,
 * SCENE_CHANNEL_JOIN, CHANNELS and DEVICES tables in SQLite. onCreate picks the mode from the
 * "Scene_id" extra: create mode lists every channel unselected, while edit mode loads the scene
 * with loadSceneFromDb and lets fillAllFields preset the name, the icon and the channel selection.
 * The toolbar then shows either an add or a save action. Add inserts a SCENE row plus one join row
 * per selected channel. Save compares the screen with the loaded scene, then rewrites its name,
 * icon and join rows. All queries share one writable database handle opened in onCreate.
 */
package hlt.hltledcontroller.SceneAddEdit;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import hlt.hltledcontroller.ChannelsRecyclerViewLogic.CctChannelItem;
import hlt.hltledcontroller.ChannelsRecyclerViewLogic.HtrChannelItem;
import hlt.hltledcontroller.ChannelsRecyclerViewLogic.ListItem;
import hlt.hltledcontroller.ChannelsRecyclerViewLogic.MonoChannelItem;
import hlt.hltledcontroller.ChannelsRecyclerViewLogic.RgbChannelItem;
import hlt.hltledcontroller.DbObjectPatern.DbChannel;
import hlt.hltledcontroller.DbObjectPatern.DbDevice;
import hlt.hltledcontroller.DbObjectPatern.DbScene;
import hlt.hltledcontroller.DbObjectPatern.DbSceneChannelJoin;
import hlt.hltledcontroller.DbObjectPatern.HltDeviceControllerDbHelper;
import hlt.hltledcontroller.R;
import hlt.hltledcontroller.ScenesRecyclerViewLogic.SceneItem;
import hlt.hltledcontroller.SpinnerAdapters.SceneIcon;
import hlt.hltledcontroller.SpinnerAdapters.ScenesIconsAdapter;

import java.util.ArrayList;
import java.util.List;

public class SceneEditActivity extends AppCompatActivity {

    /**
     * Holds the fixed icon list built in initIconsSpinner; fillAllFields scans it to find the
     * position of a stored icon.
     */
    private ScenesIconsAdapter spinnerAdapter;
    /**
     * Built in initRecyclerView. Its mItemList is the live selection state that the add and save
     * actions read back, so it must exist before any menu action runs.
     */
    private SelectChannelRcvAdapter channelsRcvAdapter;
    private AppCompatSpinner iconsSpinner;
    private RecyclerView channelsRecyclerView;
    private EditText  etextSceneName;
    private List<SelectedChannelItem> oldChannelsList;
    /**
     * Writable handle opened once in onCreate and used by every query and write in this activity.
     */
    private SQLiteDatabase mDatabase;
    private Integer currentEditingSceneId = -1; //-1 creates a new scene, any other value edits that scene
    /**
     * Stays null in create mode. In edit mode it holds the scene as loaded from the database and
     * is the baseline for change detection and the record that save updates.
     */
    private SceneItem currentEditingScene = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scene_edit);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        iconsSpinner = findViewById(R.id.spinner_choose_group_icon);
        channelsRecyclerView = findViewById(R.id.rcv_all_channels);
        etextSceneName = findViewById(R.id.ag_txt_scene_name);
        // Opened before the mode branch because both getAllDbChannels and loadSceneFromDb need it.
        mDatabase = new HltDeviceControllerDbHelper(this).getWritableDatabase();

        // getSerializableExtra returns null when the extra is absent, and that is mapped to -1
        // below, so an activity started without an id opens in create mode.
        currentEditingSceneId = (Integer) getIntent().getSerializableExtra("Scene_id");
        if (currentEditingSceneId == null)
            currentEditingSceneId = -1;

        if(currentEditingSceneId == -1){ //start activity to create new scene
            initIconsSpinner();
            initRecyclerView(getAllDbChannels());
            getSupportActionBar().setTitle(getResources().getString(R.string.scene_edit_mode_create));
        }else{ //start activity to edit scene
            getSupportActionBar().setTitle(getResources().getString(R.string.scene_edit_mode_edit));
            initIconsSpinner();
            // The field must be assigned before fillAllFields, because fillAllFields reads
            // currentEditingScene directly to pick the channel enable rule.
            currentEditingScene = loadSceneFromDb(mDatabase, currentEditingSceneId);
            fillAllFields(currentEditingScene);
        }
    }

    /**
     * Fills the spinner with nine fixed icon resource names in a fixed order. The saved Scene_icon
     * value is whichever of these names was selected.
     */
    private void initIconsSpinner(){
        List<SceneIcon> iconSpinnerList = new ArrayList<>();
        SceneIcon newSceneIcon = new SceneIcon("sc_img_chill");
        iconSpinnerList.add(newSceneIcon);
        newSceneIcon = new SceneIcon("sc_img_cupboard");
        iconSpinnerList.add(newSceneIcon);
        newSceneIcon = new SceneIcon("sc_img_exercise");
        iconSpinnerList.add(newSceneIcon);
        newSceneIcon = new SceneIcon("sc_img_focus");
        iconSpinnerList.add(newSceneIcon);
        newSceneIcon = new SceneIcon("sc_img_fun");
        iconSpinnerList.add(newSceneIcon);
        newSceneIcon = new SceneIcon("sc_img_lamp");
        iconSpinnerList.add(newSceneIcon);
        newSceneIcon = new SceneIcon("sc_img_party");
        iconSpinnerList.add(newSceneIcon);
        newSceneIcon = new SceneIcon("sc_img_relax");
        iconSpinnerList.add(newSceneIcon);
        newSceneIcon = new SceneIcon("sc_img_sleep");
        iconSpinnerList.add(newSceneIcon);

        spinnerAdapter = new ScenesIconsAdapter(this, iconSpinnerList);
        iconsSpinner.setAdapter(spinnerAdapter);
    }

    /**
     * Called once per activity: at the end of onCreate in create mode, or at the end of
     * fillAllFields in edit mode.
     */
    private void initRecyclerView(List<SelectedChannelItem>  selectedChannelItems){
        channelsRcvAdapter = new SelectChannelRcvAdapter(this, selectedChannelItems);
        channelsRecyclerView.setAdapter(channelsRcvAdapter);
        channelsRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.divider));
        channelsRecyclerView.addItemDecoration(dividerItemDecoration);
    }


    /**
     * Builds one row per channel that has a matching device. With the inner join, a channel whose
     * Id_Device_wsk has no DEVICES row is left out. Rows are ordered by Id_chnl, and every item
     * starts unselected and enabled.
     */
    private List<SelectedChannelItem> getAllDbChannels(){

        List<SelectedChannelItem> selectedChannelItemsList = new ArrayList<>();

        // The ORDER BY makes repeated calls return the channels in the same order.
        // isScenesChannelsSetChanged relies on this when it compares two such lists by index.
        Cursor cursor = mDatabase.rawQuery("SELECT * from CHANNELS INNER JOIN DEVICES ON DEVICES.Id_Device = CHANNELS.Id_Device_wsk ORDER BY Id_chnl ", null);

        cursor.moveToFirst();

        // On an empty result, moveToFirst leaves the cursor after the last row, so the loop is
        // skipped and an empty list is returned.
        while (!cursor.isAfterLast()) {
            SelectedChannelItem selectedChannelItem = new SelectedChannelItem();

            String deviceName = cursor.getString(cursor.getColumnIndex("Dev_Name"));
            String deviceType = cursor.getString(cursor.getColumnIndex("Type"));
            String channelName = cursor.getString(cursor.getColumnIndex("Chnl_Name"));

            selectedChannelItem.setDev_name(deviceName);
            selectedChannelItem.setDev_Type(deviceType);
            selectedChannelItem.setChannel_name(channelName);
            // The channel id is read as a string and parsed. It is later matched against DbChannel
            // ids and stored as Id_chnl_pointer.
            selectedChannelItem.setDb_id(Integer.valueOf(cursor.getString(cursor.getColumnIndex("Id_chnl"))));
            selectedChannelItem.setSelected(false);
            selectedChannelItem.setEnabled(true);

            selectedChannelItemsList.add(selectedChannelItem);
            cursor.moveToNext();
        }

        return selectedChannelItemsList;
    }

    /**
     * Presets the edit screen from the loaded scene: the name text, the spinner position, which
     * channels are ticked, and which channels may be toggled, depending on the scene type.
     */
    private void fillAllFields(SceneItem sceneToFill){
        etextSceneName.setText(sceneToFill.getDbScene().getDb_name());

        List<SceneIcon> spinnerAdapterList = spinnerAdapter.getAllIcons();
        // Falls back to position 0 (the first icon) when no spinner entry matches the stored icon
        // name.
        Integer spinnerItemPositionOfSelectedIcon = 0;
        for(int i=0; i < spinnerAdapterList.size(); i++) {
            // Matches by substring, and the first entry that contains the stored name wins. For
            // example, a stored "sc_img_fun" selects index 4.
            if (spinnerAdapterList.get(i).getResourceName().contains(sceneToFill.getDbScene().getDb_icon_drawable_id())) {
                spinnerItemPositionOfSelectedIcon = i;
                break;
            }
        }
        iconsSpinner.setSelection(spinnerItemPositionOfSelectedIcon);

        List<SelectedChannelItem> channelsList = getAllDbChannels();
        // For each database channel, this scans the scene's channels and marks it selected on the
        // first id match. The cast is chosen by the item's type constant, so each branch reads the
        // DbChannel of the matching subclass.
        for(int channelIndex = 0; channelIndex < channelsList.size(); channelIndex++){
            for(ListItem selectedChannelFromScene : sceneToFill.getChannelsList()){
                if(selectedChannelFromScene.getType() == ListItem.TYPE_CHANNEL_RGB){ // RGB channel
                    if(((RgbChannelItem)selectedChannelFromScene).getDbChannel().getDb_chl_Id() == channelsList.get(channelIndex).getDb_id()){
                        channelsList.get(channelIndex).setSelected(true);
                        break;
                    }
                }else if(selectedChannelFromScene.getType() == ListItem.TYPE_CHANNEL_MONO){ // MONO channel
                    if(((MonoChannelItem)selectedChannelFromScene).getDbChannel().getDb_chl_Id() == channelsList.get(channelIndex).getDb_id()){
                        channelsList.get(channelIndex).setSelected(true);
                        break;
                    }

                }else if(selectedChannelFromScene.getType() == ListItem.TYPE_CHANNEL_CCT){ // CCT channel
                    if(((CctChannelItem)selectedChannelFromScene).getDbChannel().getDb_chl_Id() == channelsList.get(channelIndex).getDb_id()){
                        channelsList.get(channelIndex).setSelected(true);
                        break;
                    }
                }else if(selectedChannelFromScene.getType() == ListItem.TYPE_CHANNEL_HTR){ // HTR channel
                    if(((HtrChannelItem)selectedChannelFromScene).getDbChannel().getDb_chl_Id() == channelsList.get(channelIndex).getDb_id()){
                        channelsList.get(channelIndex).setSelected(true);
                        break;
                    }
                }
            }
        }

        // The enable rule depends only on the device Type string containing "HTR". For a
        // TYPE_EMPTY scene neither branch runs, so every channel keeps the enabled state set by
        // getAllDbChannels.
        if(currentEditingScene.getType() == SceneItem.TYPE_HTR){ // HTR scene: only HTR channels can be chosen
            for(int i=0; i<channelsList.size(); i++){
                if(channelsList.get(i).getDev_Type().contains("HTR")){
                    channelsList.get(i).setEnabled(true);
                }else{
                    channelsList.get(i).setEnabled(false);
                }
            }
        }else if(currentEditingScene.getType() != SceneItem.TYPE_EMPTY){ // other non-general scenes: HTR channels are excluded
            for(int i=0; i<channelsList.size(); i++){
                if(channelsList.get(i).getDev_Type().contains("HTR")){
                    channelsList.get(i).setEnabled(false);
                }else{
                    channelsList.get(i).setEnabled(true);
                }
            }
        }

        // The recycler is created only here in edit mode, after selection and enable flags are
        // final.
        initRecyclerView(channelsList);
    }

    /*---------------------   Menu implementation  ----------------------*/

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // onPrepareOptionsMenu runs after onCreateOptionsMenu has inflated scenes_toolbar_menu, so
        // both items are present here.
        MenuItem confirmButton = menu.findItem(R.id.toolbar_action_save);
        MenuItem addButton = menu.findItem(R.id.toolbar_action_add);

        // Exactly one of the two actions is visible. The add action is shown only in create mode
        // and the save action only in edit mode, which decides which branch of
        // onOptionsItemSelected can run.
        if(currentEditingSceneId == -1){ //  WE ONLY ADD AN NEW SCENE
            confirmButton.setVisible(false);
            addButton.setVisible(true);
        }else{  //  WE WANT TO EDIT AN OLD SCENE
            confirmButton.setVisible(true);
            addButton.setVisible(false);
        }

        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.scenes_toolbar_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        String sceneName;

        if (id == R.id.toolbar_action_add) {
            sceneName = etextSceneName.getText().toString();
            // Rejects an empty name or one already present in SCENE, and shows the wrong-name
            // snackbar instead.
            if(isSceneValidatedForAddNew(sceneName)){ //if validated new scene name
                DbScene sceneRecordToDb = new DbScene();
                // The new id is one more than the Id_scene of the last row that SELECT * returns.
                // For example, if that row holds 7, the scene gets 8; an empty table gives 1.
                sceneRecordToDb.setDb_id(getNextDbSceneId());
                sceneRecordToDb.setDb_name(sceneName);
                sceneRecordToDb.setDb_icon_drawable_id(((SceneIcon)iconsSpinner.getSelectedItem()).getResourceName());
                // A new scene starts with red, green and blue at 255, brightness 50 and mode 0.
                // Only the name and icon come from the screen.
                sceneRecordToDb.setDb_red(255);
                sceneRecordToDb.setDb_green(255);
                sceneRecordToDb.setDb_blue(255);
                sceneRecordToDb.setDb_brightness(50);
                sceneRecordToDb.setMode(0);

                // Join rows are written only when the scene insert reported success. The activity
                // closes in either case.
                if(addSceneToDb(sceneRecordToDb) == true){
                    for(int i=0; i<channelsRcvAdapter.getItemCount(); i++){
                        SelectedChannelItem selectedChannel = channelsRcvAdapter.mItemList.get(i);
                        if(selectedChannel.isSelected() == true){
                            DbSceneChannelJoin dbSceneChannelJoinRecord = new DbSceneChannelJoin();
                            // The next id is recomputed after each insert, so consecutive selected
                            // channels get increasing ids. For example, if the last join row holds
                            // 12, two selected channels get 13 and 14.
                            dbSceneChannelJoinRecord.setDb_id(getNextDbSceneChannelJoinId());
                            dbSceneChannelJoinRecord.setDb_scene_pointer(sceneRecordToDb.getDb_id());
                            dbSceneChannelJoinRecord.setDb_chnl_pointer(selectedChannel.getDb_id());
                            addSceneChannelJoinToDb(dbSceneChannelJoinRecord);
                        }
                    }
                }
                SceneEditActivity.this.finish();
            }else{
                Snackbar.make(iconsSpinner, getResources().getString(R.string.scene_edit_wrong_name), Snackbar.LENGTH_LONG).setAction("Action", null).show();
            }
            return true;
        }else if (id == R.id.toolbar_action_save) {
            sceneName = etextSceneName.getText().toString();
            // Nothing is written unless the name, the icon or the channel selection differs from
            // the loaded scene; otherwise the no-changes snackbar is shown.
            if(isDataSetChanged(currentEditingScene)){
                if(!sceneName.equals(currentEditingScene.getDbScene().getDb_name())){ //if scene name has been changed
                    //if validated new scene name
                    if(isSceneNameValidated(sceneName)){
                        currentEditingScene.getDbScene().setDb_name(sceneName);
                    }
                }
                //check if icon has been changed
                if(isSpinnerIconChanged(currentEditingScene.getDbScene().getDb_icon_drawable_id())){
                    SceneIcon selectedIcon = (SceneIcon) iconsSpinner.getSelectedItem();
                    currentEditingScene.getDbScene().setDb_icon_drawable_id(selectedIcon.getResourceName());
                }
                // Only Scene_name and Scene_icon are written. The colour, brightness and mode
                // columns are left as they are.
                updateDbScene(currentEditingScene);
                String whereClause = "Id_scene_pinter = " + String.valueOf(currentEditingScene.getDbScene().getDb_id());
                // Deletes every join row of this scene before re-adding the selected channels.
                // Without this delete, the rows would pile up as duplicates and deselected
                // channels would stay linked.
                mDatabase.delete("SCENE_CHANNEL_JOIN", whereClause, null);
                for(int i=0; i<channelsRcvAdapter.getItemCount(); i++){
                    SelectedChannelItem selectedChannel = channelsRcvAdapter.mItemList.get(i);
                    if(selectedChannel.isSelected() == true){
                        DbSceneChannelJoin dbSceneChannelJoinRecord = new DbSceneChannelJoin();
                        dbSceneChannelJoinRecord.setDb_id(getNextDbSceneChannelJoinId());
                        dbSceneChannelJoinRecord.setDb_scene_pointer(currentEditingScene.getDbScene().getDb_id());
                        dbSceneChannelJoinRecord.setDb_chnl_pointer(selectedChannel.getDb_id());
                        addSceneChannelJoinToDb(dbSceneChannelJoinRecord);
                    }
                }
                SceneEditActivity.this.finish();
            }else{
                Snackbar.make(iconsSpinner, getResources().getString(R.string.scene_edit_no_changes), Snackbar.LENGTH_LONG).setAction("Action", null).show();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns true only for a non-empty name that no SCENE row already uses. The save action calls
     * it only when the name differs from the loaded one, so keeping the same name never counts as
     * a clash.
     */
    boolean isSceneNameValidated(String name){
        if (name.length() == 0) {
            return false;
        } else if (SceneNameIsInDb(name)) {
            return false;
        }else {
            return true;
        }
    }

    /**
     * Runs all three checks, with no early return, and reports true if any one of them finds a
     * difference.
     */
    boolean isDataSetChanged(SceneItem currentEditingScene){
        boolean changeFlag = false;

        if(!etextSceneName.getText().toString().equals(currentEditingScene.getDbScene().getDb_name())){
            changeFlag = true;
        }
        if(isSpinnerIconChanged(currentEditingScene.getDbScene().getDb_icon_drawable_id())){
            changeFlag = true;
        }

        if(isScenesChannelsSetChanged(currentEditingScene)){
            changeFlag = true;
        }
        return changeFlag;
    }

    /**
     * Compares selection flags position by position. Both lists come from getAllDbChannels with
     * the same Id_chnl ordering, so index i refers to the same channel in each.
     */
    boolean isScenesChannelsSetChanged(SceneItem currentEditingScene){
        boolean changeFlag = false;

        // Rebuilds the original selection from the loaded scene, so the comparison is against the
        // database state and not against the recycler items the user has toggled.
        List<SelectedChannelItem> selectedChannelsListFromScene = getSelectedChannelsListFromScene(currentEditingScene.getChannelsList());
        //first we check if any channel has been selected or deselected
        for(int i=0; i<channelsRcvAdapter.getItemCount(); i++){
            SelectedChannelItem channelFromRecycler = channelsRcvAdapter.mItemList.get(i);
            SelectedChannelItem channelFromScene = selectedChannelsListFromScene.get(i);
            if(channelFromRecycler.isSelected() != channelFromScene.isSelected()){
                changeFlag = true;
                break;
            }
        }
        return changeFlag;
    }

    /**
     * Exact string comparison between the spinner's resource name and the stored icon, unlike the
     * substring match used in fillAllFields.
     */
    boolean isSpinnerIconChanged(String iconNameFromDb){
        boolean isSpinnerIconChange = false;
        SceneIcon selectedIcon = (SceneIcon) iconsSpinner.getSelectedItem();
        if(!selectedIcon.getResourceName().equals(iconNameFromDb)){
            isSpinnerIconChange = true;
        }
        return isSpinnerIconChange;
    }

    /**
     * Same rule as isSceneNameValidated: the name must not be empty and must not already be in
     * SCENE.
     */
    boolean isSceneValidatedForAddNew(String name){
         if (name.length() == 0) {
            return false;
        } else if (SceneNameIsInDb(name)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Uses a bound parameter, so the name is passed as a value and not spliced into the SQL. Any
     * row with an exactly equal Scene_name counts as a match.
     */
    private boolean SceneNameIsInDb(String name){

        Cursor cursor = mDatabase.rawQuery("SELECT * from SCENE WHERE Scene_name = ?", new String[]{name});

        cursor.moveToLast();
        if (cursor.getCount() != 0){
            return true;
        } else {
            return false;
        }
    }

    /**
     * Takes the last row of an unordered full-table read, so the result is one more than that
     * row's Id_scene, or 1 when the table is empty.
     */
    private Integer getNextDbSceneId(){

        Integer number;
        Cursor cursor = mDatabase.rawQuery("SELECT * from SCENE", null );

        cursor.moveToLast();
        if (cursor.getCount() != 0){
            number = cursor.getInt(cursor.getColumnIndex("Id_scene")) + 1;
        } else {
            number = 1;
        }
        return number;
    }

    /**
     * Copies every DbScene field into the matching SCENE column. It returns false only if building
     * the values or the insert call throws; SQLiteDatabase.insert itself reports a failed insert
     * by returning -1, which is not read here.
     */
    private boolean addSceneToDb(DbScene scene){
        boolean updateSuccess = false;

        try{
            ContentValues values = new ContentValues();
            values.put("Id_scene", scene.getDb_id());
            values.put("Scene_name", scene.getDb_name());
            values.put("Scene_icon", scene.getDb_icon_drawable_id());
            values.put("Scene_red", scene.getDb_red());
            values.put("Scene_green", scene.getDb_green());
            values.put("Scene_blue", scene.getDb_blue());
            values.put("Scene_brightness", scene.getDb_brightness());
            values.put("Scene_mode", scene.getMode());

            Log.i("content syntax:", values.toString());

            mDatabase.insert("SCENE", null, values);
            updateSuccess = true;
        }catch (Exception e){
            Log.i("update db: ", e.toString());
        }

        return updateSuccess;
    }

    /**
     * Same scheme as getNextDbSceneId, applied to Id_scene_channel_join: the last row's id plus
     * one, or 1 when the table is empty.
     */
    private Integer getNextDbSceneChannelJoinId(){

        Integer number;
        Cursor cursor = mDatabase.rawQuery("SELECT * from SCENE_CHANNEL_JOIN", null );

        cursor.moveToLast();
        if (cursor.getCount() != 0){
            number = cursor.getInt(cursor.getColumnIndex("Id_scene_channel_join")) + 1;
        } else {
            number = 1;
        }
        return number;
    }

    /**
     * Writes one link between a scene and a channel. As in addSceneToDb, the result is false only
     * when an exception is thrown.
     */
    private boolean addSceneChannelJoinToDb(DbSceneChannelJoin scene_chanel_join){
        boolean updateSuccess = false;

        try{
            ContentValues values = new ContentValues();
            values.put("Id_scene_channel_join", scene_chanel_join.getDb_id());
            values.put("Id_scene_pinter", scene_chanel_join.getDb_scene_pointer());
            values.put("Id_chnl_pointer", scene_chanel_join.getDb_chnl_pointer());

            Log.i("content syntax:", values.toString());

            mDatabase.insert("SCENE_CHANNEL_JOIN", null, values);
            updateSuccess = true;
        }catch (Exception e){
            Log.i("update db: ", e.toString());
        }

        return updateSuccess;
    }

    /**
     * Returns the full ordered channel list from getAllDbChannels, with selection flags set for
     * the channels this scene holds. Its shape therefore matches the recycler's item list for the
     * index-by-index comparison.
     */
    private List<SelectedChannelItem> getSelectedChannelsListFromScene(List<ListItem> genericListFromScene){

        List<SelectedChannelItem> genericChannelsList = getAllDbChannels();

        // For each scene channel, this marks the first database channel with the same id and stops
        // that inner scan. Items of any other type constant are never matched.
        for(ListItem genericItem : genericListFromScene){
            for(SelectedChannelItem channelFromDb : genericChannelsList){
                if(genericItem.getType() == ListItem.TYPE_CHANNEL_RGB){ // RGB channel
                    if(((RgbChannelItem)genericItem).getDbChannel().getDb_chl_Id() == channelFromDb.getDb_id()){
                        channelFromDb.setSelected(true);
                        break;
                    }
                }else if(genericItem.getType() == ListItem.TYPE_CHANNEL_MONO){ // MONO channel
                    if(((MonoChannelItem)genericItem).getDbChannel().getDb_chl_Id() == channelFromDb.getDb_id()){
                        channelFromDb.setSelected(true);
                        break;
                    }
                }else if(genericItem.getType() == ListItem.TYPE_CHANNEL_CCT){ // CCT channel
                    if(((CctChannelItem)genericItem).getDbChannel().getDb_chl_Id() == channelFromDb.getDb_id()){
                        channelFromDb.setSelected(true);
                        break;
                    }
                }else if(genericItem.getType() == ListItem.TYPE_CHANNEL_HTR){ // HTR channel
                    if(((HtrChannelItem)genericItem).getDbChannel().getDb_chl_Id() == channelFromDb.getDb_id()){
                        channelFromDb.setSelected(true);
                        break;
                    }
                }
            }
        }

        return genericChannelsList;
    }

    /**
     * Updates only the name and icon of the row whose Id_scene equals the scene's id.
     */
    private void updateDbScene(SceneItem scene_to_update){
        ContentValues values = new ContentValues();

        values.put("Scene_name", scene_to_update.getDbScene().getDb_name());
        values.put("Scene_icon", scene_to_update.getDbScene().getDb_icon_drawable_id());

        mDatabase.update("SCENE", values, "Id_scene=" +
                scene_to_update.getDbScene().getDb_id(), null);
    }

    /**
     * Static, so it can run against any open database without this activity. It builds a SceneItem
     * from the SCENE row with the given id, then attaches one channel item per joined channel.
     */
    public static SceneItem loadSceneFromDb(SQLiteDatabase database, int sceneDbId){

        SceneItem sceneFromDb = new SceneItem();
        Cursor cursor = database.rawQuery("SELECT * from SCENE WHERE Id_scene = " + sceneDbId, null);

        cursor.moveToFirst();
        // The id selects at most one row in practice. If several matched, the SceneItem from the
        // last row would win.
        while (!cursor.isAfterLast()) {
            sceneFromDb = new SceneItem();
            DbScene dbScene = new DbScene();
            dbScene.setDb_id(Integer.valueOf(cursor.getString(cursor.getColumnIndex("Id_scene"))));
            dbScene.setDb_name(cursor.getString(cursor.getColumnIndex("Scene_name")));
            dbScene.setDb_icon_drawable_id(cursor.getString(cursor.getColumnIndex("Scene_icon")));
            dbScene.setDb_red(Integer.valueOf(cursor.getString(cursor.getColumnIndex("Scene_red"))));
            dbScene.setDb_green(Integer.valueOf(cursor.getString(cursor.getColumnIndex("Scene_green"))));
            dbScene.setDb_blue(Integer.valueOf(cursor.getString(cursor.getColumnIndex("Scene_blue"))));
            dbScene.setDb_brightness(Integer.valueOf(cursor.getString(cursor.getColumnIndex("Scene_brightness"))));
            dbScene.setMode(cursor.getInt(cursor.getColumnIndex("Scene_mode")));

            sceneFromDb.setDbScene(dbScene);
            cursor.moveToNext();
        }

        List<ListItem> channelsRelatedToScene = new ArrayList<>();
        // The joins pull in each linked channel together with its device. Ordering by Id_chnl
        // gives the same channel order as getAllDbChannels.
        cursor = database.rawQuery("SELECT * from SCENE_CHANNEL_JOIN INNER JOIN CHANNELS ON SCENE_CHANNEL_JOIN.Id_chnl_pointer = CHANNELS.Id_chnl" +
                " INNER JOIN DEVICES ON DEVICES.Id_Device = CHANNELS.Id_Device_wsk WHERE Id_scene_pinter = " +
                String.valueOf(sceneFromDb.getDbScene().getDb_id()) + " ORDER BY Id_chnl", null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            DbDevice device = new DbDevice();
            DbChannel channel;

            device.setDb_dev_id(Integer.valueOf(cursor.getString(cursor.getColumnIndex("Id_Device"))));
            device.setDb_dev_Device_type(cursor.getString(cursor.getColumnIndex("Type")));
            device.setDb_dev_version(cursor.getString(cursor.getColumnIndex("Version")));
            device.setDb_dev_maxChannelsCount(Integer.valueOf(cursor.getString(cursor.getColumnIndex("ChannelMaxCount"))));
            device.setDb_dev_name(cursor.getString(cursor.getColumnIndex("Dev_Name")));
            device.setDb_dev_macAddres(cursor.getString(cursor.getColumnIndex("MacAddress")));
            device.setDb_dev_ipAddress(cursor.getString(cursor.getColumnIndex("IpAddress")));
            device.setDb_dev_wifiName(cursor.getString(cursor.getColumnIndex("WiFiName")));
            device.setDb_dev_wifiPassword(cursor.getString(cursor.getColumnIndex("WiFiPassword")));
            // IsConfigured is stored as a number: 1 becomes true and any other value becomes
            // false.
            device.setDb_dev_isConfigured( Integer.valueOf(cursor.getString(cursor.getColumnIndex("IsConfigured"))) == 1 ? true : false);

            channel = new DbChannel();
            channel.setDb_chl_Id(Integer.valueOf(cursor.getString(cursor.getColumnIndex("Id_chnl"))));
            channel.setDb_chl_Id_Device(Integer.valueOf(cursor.getString(cursor.getColumnIndex("Id_Device_wsk"))));
            channel.setDb_chl_Name(cursor.getString(cursor.getColumnIndex("Chnl_Name")));
            channel.setDb_chl_ChannelNumber(Integer.valueOf(cursor.getString(cursor.getColumnIndex("ChannelNumber"))));

            // The subclass is chosen by substrings of the device Type. For example, "RGB" yields
            // one RgbChannelItem. A type containing several markers adds one item per marker, and
            // a type containing none adds nothing.
            if(device.getDb_dev_Device_type().contains("RGB")){
                RgbChannelItem newChannelItem = new RgbChannelItem();
                newChannelItem.setDbChannel(channel);
                newChannelItem.setDbDevice(device);
                channelsRelatedToScene.add(newChannelItem);
            }

            if(device.getDb_dev_Device_type().contains("MONO")){
                MonoChannelItem newChannelItem = new MonoChannelItem();
                newChannelItem.setDbChannel(channel);
                newChannelItem.setDbDevice(device);
                channelsRelatedToScene.add(newChannelItem);
            }

            if(device.getDb_dev_Device_type().contains("CCT")){
               CctChannelItem newChannelItem = new CctChannelItem();
                newChannelItem.setDbChannel(channel);
                newChannelItem.setDbDevice(device);
                channelsRelatedToScene.add(newChannelItem);
            }

            if(device.getDb_dev_Device_type().contains("HTR")){
                HtrChannelItem newChannelItem = new HtrChannelItem();
                newChannelItem.setDbChannel(channel);
                newChannelItem.setDbDevice(device);
                channelsRelatedToScene.add(newChannelItem);
            }

            cursor.moveToNext();
        }
        // The list is attached even when empty, so a scene with no join rows ends up with an empty
        // channels list.
        sceneFromDb.setChannelsList(channelsRelatedToScene);
        return sceneFromDb;
    }
}
