/*
 * Declares an empty class with no fields or methods of its own.
 */
package hlt.hltledcontroller.SpinnerAdapters;

public class GroupsSpinnerArrayAdapter {

}
