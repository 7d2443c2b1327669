/*
 * Builds an expandable settings form. Each group name keys a list of child maps, and each child
 * map describes one control through its "fieldType": spinner, seek bar, range seek bar or search
 * button. Every control reads its start value from currentSettings by profile tag and writes
 * changes back into that same map. The button posts that map in a MeetMeSearchEvent. Spinner
 * choices come from dataFields, and rows of known field types are inflated fresh on every call
 * instead of reusing convertView.
 */
package briralix.lyn.accentudate.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import briralix.lyn.accentudate.Global;
import briralix.lyn.accentudate.R;
import briralix.lyn.accentudate.events.MeetMeSearchEvent;
import briralix.lyn.accentudate.util.BusProvider;
import briralix.lyn.accentudate.views.MeetMeViewFragment;
import briralix.lyn.accentudate.widgets.RangeSeekBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExpandableListAdapter extends BaseExpandableListAdapter {

	private Context context;
	private List<String> groupNames;
	/**
	 * Every group name needs an entry here; getChildrenCount and getChild dereference the lookup
	 * without a null check.
	 */
	private Map<String, List<HashMap<String, Object>>> childNames;
	/**
	 * Values are decimal strings keyed by profile tag. The listeners read this field each time
	 * they fire, so after setCurrentSettings they write into the new map.
	 */
	HashMap<String, Object> currentSettings;
	private Button mSearchButton;
	/**
	 * Maps a profile tag to a HashMap<String, String> from integer-string keys to labels;
	 * setupAdapter casts it and parses every key.
	 */
	private HashMap<String, Object> dataFields;

	public ExpandableListAdapter(Context context, List<String> groupNames,
			Map<String, List<HashMap<String, Object>>> childNamesObjects,
			HashMap<String, Object> currentSettings,
			HashMap<String, Object> dataFields) {
		this.context = context;
		this.groupNames = groupNames;
		this.childNames = childNamesObjects;
		this.currentSettings = currentSettings;
		this.dataFields = dataFields;
	}

	@Override
	public int getGroupCount() {
		return groupNames.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return childNames.get(groupNames.get(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupNames.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childNames.get(groupNames.get(groupPosition)).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public void onGroupExpanded(int groupPosition) {
		super.onGroupExpanded(groupPosition);
	}

	public HashMap<String, Object> getCurrentSettings() {
		return currentSettings;
	}

	public void setCurrentSettings(HashMap<String, Object> currentSettings) {
		this.currentSettings = currentSettings;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * Stores the spinner position unchanged, while OnesBasedItemSelector stores position + 1. For
	 * example, picking the third entry stores "2" here and "3" there. The profile tag is the one
	 * setupAdapter placed on the spinner.
	 */
	public class ZeroBasedItemSelector implements
			AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			String profileTag = (String) parent.getTag();
			if (profileTag != null) {
				currentSettings.put(profileTag, Integer.toString(position));
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> argo) {
		}
	}

	public class OnesBasedItemSelector implements
			AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			String profileTag = (String) parent.getTag();
			if (profileTag != null) {
				currentSettings.put(profileTag, Integer.toString(position + 1));
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> argo) {
		}
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		String headerTitle = (String) getGroup(groupPosition);
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.meet_me_group, parent,
					false);
		}

		TextView lblListHeader = (TextView) convertView
				.findViewById(R.id.textView);
		lblListHeader.setTypeface(null, Typeface.BOLD);
		lblListHeader.setText(headerTitle);

		return convertView;
	}

	/**
	 * Fills a spinner from dataFields[profileTag] and picks its start entry from the saved
	 * setting.
	 */
	void setupAdapter(Spinner spinner, HashMap<String, Object> childObjects) {
		int defaultSelectionIndex = 0;

		String profileTag = (String) childObjects.get("profileTag");
		MeetMeViewFragment.IndexType indexType = (MeetMeViewFragment.IndexType) childObjects
				.get("indexType");

		// With no profile tag or no dataFields the spinner gets no adapter and no listener. A tag
		// absent from dataFields gives a null dataMap, which throws below.
		if (profileTag != null && dataFields != null) {

			HashMap<String, String> dataMap = (HashMap<String, String>) dataFields
					.get(profileTag);

			ArrayList<String> list = new ArrayList<String>();

			String array_spinner[] = dataMap.keySet().toArray(
					new String[dataMap.size()]);
			Integer[] indexArray = new Integer[dataMap.size()];

			// Every key must parse as an integer; this parse is outside any try, so one bad key
			// throws out of getChildView.
			for (int i = 0; i < array_spinner.length; i++) {
				indexArray[i] = Integer.parseInt(array_spinner[i]);
			}
			Arrays.sort(indexArray);
			String spinnerStartsAtOne = (String) childObjects
					.get("startsAtOne");
			boolean defaultStartsAtOne = Boolean.parseBoolean(spinnerStartsAtOne);
			// The loop starts at 1, so the smallest key is left out. With keys "0", "1" and "2",
			// the list holds the labels for 1 and 2, and list position p shows key
			// indexArray[p+1]. In that case OnesBasedItemSelector stores the matching key.
			for (int i = 1; i < indexArray.length; i++) {
				String valueString = dataMap.get(Integer
						.toString(indexArray[i]));
				// Only INTEGER-indexed fields with a saved value restore a selection. A saved "2"
				// matches indexArray[2] and selects list position 1. Without a match, position 0
				// stays.
				if (indexType == MeetMeViewFragment.IndexType.INTEGER
						&& currentSettings.containsKey(profileTag)) {
					String getValueFromSavedData = (String) currentSettings
							.get(profileTag);
					try {
						int currentIndex = Integer
								.parseInt(getValueFromSavedData);
						if (indexArray[i] == currentIndex) {
							defaultSelectionIndex = i - 1;
						}
					} catch (Exception nullPointer) {
						// A non-numeric or null saved value selects list position 1 rather than 0.
						defaultSelectionIndex = 1;
					}
				}
				list.add(valueString);
			}

			ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
					this.context, android.R.layout.simple_spinner_item, list);
			arrayAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner.setAdapter(arrayAdapter);
			// Passing false selects without animating. The listener is attached only after this
			// call, so this initial selection is set before it.
			spinner.setSelection(defaultSelectionIndex, false);
			spinner.setTag(profileTag);
			if (defaultStartsAtOne) {
				spinner.setOnItemSelectedListener(new OnesBasedItemSelector());
			} else {
				spinner.setOnItemSelectedListener(new ZeroBasedItemSelector());
			}
		}

	}

	/**
	 * getChildType returns FieldType ordinals, which the list expects to lie in 0 to 3.
	 */
	@Override
	public int getChildTypeCount() {
		return 4;
	}

	@Override
	public int getChildType(int groupPosition, int childPosition) {

		HashMap<String, Object> childObjects = (HashMap<String, Object>) getChild(
				groupPosition, childPosition);
		return ((Global.FieldType) childObjects.get("fieldType")).ordinal();
	}

	@SuppressLint("CutPasteId")
	@Override
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		final HashMap<String, Object> childObjects = (HashMap<String, Object>) getChild(
				groupPosition, childPosition);
		String title = (String) childObjects.get("title");

		LayoutInflater inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rangeView;
		// Every child map needs a "fieldType"; switching on a null enum throws a
		// NullPointerException.
		Global.FieldType fieldType = (Global.FieldType) childObjects.get("fieldType");
		switch (fieldType) {
		case SPINNER: {
			convertView = inflater.inflate(R.layout.meet_me_spinner, parent,
					false);
			Spinner spinner = (Spinner) convertView.findViewById(R.id.spinner);
			// Without a "profileTag" the spinner is shown empty.
			if (childObjects.containsKey("profileTag")) {
				setupAdapter(spinner, childObjects);
			}
			break;
		}
		case SEEKBAR: {
			convertView = inflater.inflate(R.layout.meet_me_slider, parent,
					false);
			// maxValue is parsed outside the try, so a missing or non-numeric "maxValue" throws.
			Integer maxValue = Integer.parseInt((String) childObjects
					.get("maxValue"));

			final String tag = (String) childObjects.get("profileTag");
			String getValueFromSavedData = null;
			Integer defaultValue = 0;
			try {
				getValueFromSavedData = (String) currentSettings.get(tag);
				defaultValue = Integer.parseInt(getValueFromSavedData);
			} catch (Exception nullPointer) {
				// Default to minimum
				defaultValue = 0;
			}
			final TextView sliderValue = (TextView) convertView
					.findViewById(R.id.sliderValue);
			SeekBar seekBar = (SeekBar) convertView.findViewById(R.id.seekBar);
			// The listener is attached before setMax and setProgress, so a nonzero start value
			// fires it and writes the value back to currentSettings. SeekBar clamps a value above
			// the maximum. For example, a saved "150" with maxValue "100" leaves the bar at 100
			// and stores "100". The listener ignores fromUser, so code-driven changes are stored
			// too.
			seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					sliderValue.setText("" + progress);
					currentSettings.put(tag, Integer.toString(progress));
				}
			});
			seekBar.setMax(maxValue);
			seekBar.setProgress(defaultValue);
			sliderValue.setText("" + defaultValue);
			break;
		}
		case RANGESEEKBAR: {
			String profileTag1 = (String) childObjects.get("profileTag");
			String profileTag2 = (String) childObjects.get("profileTag2");
			rangeView = inflater.inflate(R.layout.meet_me_rangeseekbar,
					parent, false);

			Integer defaultValue1 = 0;
			Integer defaultValue2 = 0, maxValue = 0, minValue = 0;

			// The first failure stops the parsing. Values not yet parsed stay at 0, except that
			// once the bounds parse, a missing saved value takes its bound. For example, a missing
			// profileTag2 keeps both bounds and the first value, but sets the second to maxValue.
			try {
				minValue = Integer.parseInt((String) childObjects
						.get("minValue"));
				maxValue = Integer.parseInt((String) childObjects
						.get("maxValue"));
				defaultValue1 = minValue;
				defaultValue2 = maxValue;

				defaultValue1 = Integer.parseInt((String) currentSettings
						.get(profileTag1));
				defaultValue2 = Integer.parseInt((String) currentSettings
						.get(profileTag2));
			} catch (Exception error) {

			}
			final TextView sliderValue = (TextView) rangeView
					.findViewById(R.id.sliderValue);

			// The label uses the parsed or fallback values, which may differ from what the bar
			// clamps them to.
			sliderValue.setText(defaultValue1 + " - " + defaultValue2);
			/**
			 * Setup the new range seek bar
			 */
			final RangeSeekBar<Integer> rangeSeekBar = new RangeSeekBar<Integer>(
					minValue, maxValue, this.context);
			rangeSeekBar.setSelectedMinValue(defaultValue1);
			rangeSeekBar.setSelectedMaxValue(defaultValue2);
			// Update the label and settings when the range changes
			rangeSeekBar
					.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
						@Override
						public void onRangeSeekBarValuesChanged(
								RangeSeekBar<?> bar, Integer minValue,
								Integer maxValue) {
							Log.i("ELA", "User selected new range values: MIN=" + minValue + ", MAX=" + maxValue);
							sliderValue.setText("" + minValue + " - "
									+ maxValue);
							// Both tags are rewritten on every change, each as a decimal string.
							currentSettings.put(profileTag1,
									Integer.toString(minValue));
							currentSettings.put(profileTag2,
									Integer.toString(maxValue));
						}
					});

			// Add to layout
			ViewGroup layout = (ViewGroup) rangeView
					.findViewById(R.id.layout);
			layout.addView(rangeSeekBar);
			convertView = rangeView;
			break;
		}
		case BUTTON: {
			convertView = inflater.inflate(R.layout.meet_me_button, parent,
					false);
			// Each BUTTON row replaces mSearchButton, so the field refers to the last one built.
			// The click posts currentSettings as it stands at click time.
			mSearchButton = (Button) convertView
					.findViewById(R.id.playButton);
			mSearchButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					BusProvider.getInstance().post(
							new MeetMeSearchEvent(currentSettings));
				}
			});
			break;
		}
		default: {
			break;
		}
		}

		// title is a string resource name resolved in the app package. getIdentifier returns 0 for
		// an unknown name, and getString(0) throws Resources.NotFoundException. Each row layout
		// must contain R.id.textView for the label.
		if (title != null) {
			TextView tv = (TextView) convertView.findViewById(R.id.textView);
            
			String index = (String) title;
			int stringID = context.getResources().getIdentifier(index, "string",
					context.getPackageName());

			tv.setText(context.getResources().getString(stringID));
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are plain positions, so they are reported as unstable.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Child rows are never selectable as list items; their controls take the input directly.
		return false;
	}
}
