package me.alnerix.imaging;

/**
 * Keys for intent extras. Sender and receiver must use the same string, so changing a value breaks
 * any side still using the old one.
 */
public class IMGConstants {

    /**
     * Uri of the image
     */
    public static final String EXTRA_IMAGE_URI = "IMAGE_URI";

    /**
     * Absolute path of the image
     */
    public static final String EXTRA_IMAGE_PATH = "IMAGE_PATH";

    /**
     * bitmap of the image
     */
    public static final String EXTRA_IMAGE_BITMAP = "IMAGE_BITMAP";

    /**
     * directory to save the edited image.
     */
    public static final String EXTRA_IMAGE_SAVE_DIR = "IMAGE_SAVE_DIR";

    /**
     * file name to save the edited image.
     */
    public static final String EXTRA_IMAGE_SAVE_FILE_NAME = "IMAGE_SAVE_FILE_NAME";

    /**
     * Absolute path to save the edited image
     */
    public static final String EXTRA_IMAGE_SAVE_PATH = "IMAGE_SAVE_PATH";
}
