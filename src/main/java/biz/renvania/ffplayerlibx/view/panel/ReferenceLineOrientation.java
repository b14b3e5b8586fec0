/*
 * Which reference lines a transform panel shows: none, horizontal, vertical or both.
 */
package biz.renvania.ffplayerlibx.view.panel;

public enum ReferenceLineOrientation {

    NONE,
    HORIZONTAL,
    VERTICAL,

    HORIZONTAL_AND_VERTICAL
}
