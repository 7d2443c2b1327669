/*
 * Holds one int image view id, set in the constructor through its setter.
 */
package briralix.lyn.accentudate.events;

public class PhotoChooserEvent {
	
	int imageViewID;
	
	public PhotoChooserEvent(int imageViewID){
		setImageViewID(imageViewID);
	}

	public int getImageViewID() {
		return imageViewID;
	}

	public void setImageViewID(int imageViewID) {
		this.imageViewID = imageViewID;
	}
}
