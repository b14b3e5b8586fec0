/*
 * Names the four sides of a rectangular region.
 */
package collage;

public enum  Edge {
    TOP, BOTTOM, RIGHT, LEFT
}
