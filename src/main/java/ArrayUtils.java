import javax.microedition.lcdui.Image;

/**
 * Provides utility methods for arrays.
 */
public final class ArrayUtils {
  
  /**
   * Builds an array containing a new element added to another array. Only
   * supports objects of type Penguin.
   * 
   * @param arrayVal The original array.
   * @param newVal The new value.
   * @return A new array with the new element added to the original array.
   */
  public static final Penguin[] append(Penguin[] arrayVal, Penguin newVal) {
    // A new array one element longer is returned every time; the caller must keep the returned
    // array.
    Penguin[] newArray = new Penguin[arrayVal.length + 1];
    System.arraycopy(arrayVal, 0, newArray, 0, arrayVal.length);
    newArray[arrayVal.length] = newVal;
    return newArray;
  }
  
  /**
   * Builds an array containing a new element added to another array. Only
   * supports objects of type Jumper.
   * 
   * @param arrayVal The original array.
   * @param newVal The new value.
   * @return A new array with the new element added to the original array.
   */
  public static final Jumper[] append(Jumper[] arrayVal, Jumper newVal) {
    // Same copy-and-grow pattern as the other overloads; the original array is left unchanged.
    Jumper[] newArray = new Jumper[arrayVal.length + 1];
    System.arraycopy(arrayVal, 0, newArray, 0, arrayVal.length);
    newArray[arrayVal.length] = newVal;
    return newArray;
  }
  
  /**
   * Builds an array containing a new element added to another array. Only
   * supports objects of type Actor.
   * 
   * @param arrayVal The original array.
   * @param newVal The new value.
   * @return A new array with the new element added to the original array.
   */
  public static final Actor[] append(Actor[] arrayVal, Actor newVal) {
    // Each call is O(n) because the whole array is copied, so it suits small arrays that are built
    // once.
    Actor[] newArray = new Actor[arrayVal.length + 1];
    System.arraycopy(arrayVal, 0, newArray, 0, arrayVal.length);
    newArray[arrayVal.length] = newVal;
    return newArray;
  }
  
  /**
   * Builds an array containing a new element added to another array. Only
   * supports objects of type Image.
   * 
   * @param arrayVal The original array.
   * @param newVal The new value.
   * @return A new array with the new element added to the original array.
   */
  public static final Image[] append(Image[] arrayVal, Image newVal) {
    // Animation.addFrame relies on this overload, which grows the frame list by one image per
    // call.
    Image[] newArray = new Image[arrayVal.length + 1];
    System.arraycopy(arrayVal, 0, newArray, 0, arrayVal.length);
    newArray[arrayVal.length] = newVal;
    return newArray;
  }
  
  /**
   * Private constructor, no instances allowed, all static members.
   */
  private ArrayUtils() {
  }
}
