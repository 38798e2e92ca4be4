/*
 * Holds a private Integer, groupContent, that starts at 0; the class does not extend ListItem.
 */
package hlt.hltledcontroller.ChannelsRecyclerViewLogic;

public class GroupItem {

    private Integer groupContent = 0;

}
