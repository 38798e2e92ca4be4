/*
 * Wraps one drawable resource name, set at construction and changeable later, which
 * ScenesIconsAdapter resolves by name to show the icon.
 */
package hlt.hltledcontroller.SpinnerAdapters;

public class SceneIcon {

    private String ResourceName;

    public SceneIcon(String resourceName) {
        ResourceName = resourceName;
    }

    public String getResourceName() {
        return ResourceName;
    }

    public void setResourceName(String resourceName) {
        ResourceName = resourceName;
    }
}
