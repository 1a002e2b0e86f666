package jbcl.data.formats;

import java.io.IOException;

/**
 * A sequence of coordinate frames read one at a time.
 *
 * @param <T> the type that holds the coordinates of a frame
 */
public interface CoordinateFrames<T> {

	/**
	 * Reads the next frame.
	 *
	 * @return false when there is no further frame
	 * @throws IOException
	 */
	public boolean scanNextFrame() throws IOException;

	/**
	 * @return the coordinates of the current frame, as x, y, z triplets
	 */
	public T coordinates();

	/**
	 * @return the coordinates of the current frame multiplied by the scale factor
	 */
	public double[] scaledCoordinates();
}
