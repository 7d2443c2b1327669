/*
 * Immutable pair of an ImageData and an image id string, both set once in the constructor.
 */
package briralix.lyn.accentudate.events;

import briralix.lyn.accentudate.common.ImageData;

public class ImageUploadEvent {
	
	public final ImageData photo;
	public final String imageID;
	
	public ImageUploadEvent(ImageData photo, String imageID){
		this.photo = photo;
		this.imageID = imageID;
	}

}
