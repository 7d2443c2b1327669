/*
 * Holds a reference to an ExpandableListAdapter, set in the constructor through its setter and
 * replaceable later. The adapter itself is stored by reference, not copied.
 */
package briralix.lyn.accentudate.events;

import briralix.lyn.accentudate.adapter.ExpandableListAdapter;

public class UpdateSettingsEvent {
	
	private ExpandableListAdapter adapter;
	
	public UpdateSettingsEvent(ExpandableListAdapter adapter){
		this.setAdapter(adapter);
	}

	public ExpandableListAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(ExpandableListAdapter adapter) {
		this.adapter = adapter;
	}

}
