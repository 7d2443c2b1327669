/*
 * Holds an image path, the int id of an image view and a flag telling whether the path is a file
 * path. The constructor routes each value through its public setter, so all three can be changed
 * later.
 */
package briralix.lyn.accentudate.events;

public class PhotoSelectedEvent {
	private String imagePath;
	private int imageViewID;
	private boolean isFilePath;
	
	public PhotoSelectedEvent(String imagePath, int imageViewID, boolean isFilePath){
		setImagePath(imagePath);
		setImageViewID(imageViewID);
		setFilePath(isFilePath);
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public int getImageViewID() {
		return imageViewID;
	}

	public void setImageViewID(int imageViewID) {
		this.imageViewID = imageViewID;
	}

	public boolean isFilePath() {
		return isFilePath;
	}

	public void setFilePath(boolean isFilePath) {
		this.isFilePath = isFilePath;
	}
}
