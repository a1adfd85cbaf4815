/*
 * Holds a single shared, mutable static integer initialised to -1.
 */
package unnamed;

public final class Constants {
   public static int noValue = -1;
}
