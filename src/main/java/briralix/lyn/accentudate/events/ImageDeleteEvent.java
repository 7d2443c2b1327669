/*
 * Pairs a list of ImageData with a list of Boolean results in public fields; the constructor keeps
 * the given list references.
 */
package briralix.lyn.accentudate.events;

import briralix.lyn.accentudate.common.ImageData;

import java.util.ArrayList;

public class ImageDeleteEvent {

	public ArrayList<ImageData> data;
	public ArrayList<Boolean> resultList;

	public ImageDeleteEvent(ArrayList<ImageData> data, ArrayList<Boolean> resultList){
		this.data = data;
		this.resultList = resultList;
	}

}
