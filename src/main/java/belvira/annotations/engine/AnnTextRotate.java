package belvira.annotations.engine;

import java.util.HashMap;

/**
 * Specifies the rotation of text.
 * The values represent the degrees of rotation of the text.
 */
public enum AnnTextRotate {

	/**
	 * The rotation for this text is at 0 degrees.
	 */
  ROTATE_0(0),

  /**
   * The rotation for this text is at 90 degrees.
   */
  ROTATE_90(1),

  /**
   * The rotation for this text is at 180 degrees.
   */
  ROTATE_180(2),

  /**
   * The rotation for this text is at 270 degrees.
   */
  ROTATE_270(3),

  /**
   * The rotation for this text is at 45 degrees.
   */
  ROTATE_45(4),

  /**
   * The rotation for this text is at 135 degrees.
   */
  ROTATE_135(5),

  /**
   * The rotation for this text is at 225 degrees.
   */
  ROTATE_225(6),

  /**
   * The rotation for this text is at 315 degrees.
   */
  ROTATE_315(7);



	  /**
	   * The stored number is an index, not degrees. 0 to 3 are the right angles and 4 to 7 the
	   * diagonals.
	   */
	  private int value;
	  private static HashMap<Integer, AnnTextRotate> valueMap;
	  
	  private static HashMap<Integer, AnnTextRotate> getValueMap() {
		  // Created lazily because enum constants are built before the class's other static fields
		  // are set. A field initializer would run after the constructors and replace the filled
		  // map.
		  if (valueMap == null) {
			  synchronized (AnnTextRotate.class) {
				  if (valueMap == null) {
					  valueMap = new HashMap<Integer, AnnTextRotate>();
				  }
			  }
		  }
		  return valueMap;
	  }

	  AnnTextRotate(int value) {
	    this.value = value;
	    getValueMap().put(value, this);
	  }

	  public static AnnTextRotate forValue(int value) {
	    // Returns null for a number with no constant.
	    return getValueMap().get(value);
	  }

	  public int getValue() {
	    return value;
	  }
	}
